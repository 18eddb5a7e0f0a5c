/*
 * Routes a view click to one of many static handlers on activities, fragments and dialogs, chosen
 * by an integer fixed at construction, so one listener class serves all these buttons. The creator
 * passes the owning object as target along with a case number. onClick casts target to the type
 * that case expects and calls the static handler with target and the clicked view. Both fields are
 * final, so a listener never changes route once built. The case number and the target's real type
 * must therefore be chosen together.
 */
package id.garnotor.android.feature.book.car;

import android.app.AlertDialog;
import android.view.View;

import id.garnotor.android.feature.book.ride.RideActivity;
import id.garnotor.android.feature.book.send.send.SendActivity;
import id.garnotor.android.feature.chat.detail.DetailActivity;
import id.garnotor.android.feature.chat.display.DisplayActivity;
import id.garnotor.android.feature.chat.list.ChatListActivity;
import id.garnotor.android.feature.dataOrder.list.PaxActivity;
import id.garnotor.android.feature.dialog.AddOnDialog;
import id.garnotor.android.feature.dialog.BottomDialog;
import id.garnotor.android.feature.dialog.BottomProductDialog;
import id.garnotor.android.feature.dialog.CartCountDialog;
import id.garnotor.android.feature.dialog.DetailFoodDialog;
import id.garnotor.android.feature.dialog.DetailSendDialog;
import id.garnotor.android.feature.dialog.MenuDialog;
import id.garnotor.android.feature.dialog.NoteDialog;
import id.garnotor.android.feature.dialog.RangeDateDialog;
import id.garnotor.android.feature.dialog.TransactionDialog;
import id.garnotor.android.feature.drawer.DrawerActivity;
import id.garnotor.android.feature.filterDate.monthly.MonthlyFragment;
import id.garnotor.android.feature.filterDate.weekly.WeeklyFragment;
import id.garnotor.android.feature.forgot.ForgotActivity;
import id.garnotor.android.feature.history.transaction.TransactionFragment;
import id.garnotor.android.feature.home.HomeFragment;
import id.garnotor.android.feature.intro.IntroActivity;
import id.garnotor.android.feature.location.destination.DestinationActivity;
import id.garnotor.android.feature.location.pickup.LocationActivity;
import id.garnotor.android.feature.location.sendTo.SendToActivity;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.newOrder.NewOrderActivity;

public final class CarClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    /**
     * The owner whose static handler runs. It is typed only as OnCreateContextMenuListener, which
     * Activity, Fragment and Dialog all implement, so one field can hold any owner the switch
     * needs.
     */
    public final View.OnCreateContextMenuListener target;

    /**
     * Stores the pair without checking it. A mismatched target shows up only at click time, as a
     * ClassCastException from the cast in onClick. A null target passes the cast and reaches the
     * handler as null.
     */
    public CarClickListener(View.OnCreateContextMenuListener target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 28 each name one handler. For example, type 5 casts target to
        // ChatListActivity and calls its onContactClick with the view.
        switch (this.type){
            case 0: CarActivity.handleNextClick((CarActivity)this.target,view); break;
            case 1: RideActivity.onNextClicked((RideActivity)this.target,view); break;
            case 2: SendActivity.onNextClick((SendActivity)this.target,view); break;
            case 3: DetailActivity.toggleChatVisibility((DetailActivity)this.target,view); break;
            case 4: DisplayActivity.onShareClick((DisplayActivity)this.target,view); break;
            case 5: ChatListActivity.onContactClick((ChatListActivity)this.target,view); break;
            case 6: PaxActivity.onDoneDrivingClick((PaxActivity)this.target,view); break;
            case 7: AddOnDialog.onCloseClicked((AddOnDialog)this.target,view); break;
            case 8: BottomDialog.onCloseClicked((BottomDialog)this.target,view); break;
            case 9: BottomProductDialog.onCloseClicked((BottomProductDialog)this.target,view); break;
            case 10: CartCountDialog.onButtonClick((CartCountDialog)this.target,view); break;
            case 11: DetailFoodDialog.onCloseClick((DetailFoodDialog)this.target,view); break;
            case 12: DetailSendDialog.dismissDialog((DetailSendDialog)this.target,view); break;
            case 13: MenuDialog.openIdCard((MenuDialog)this.target,view); break;
            case 14: NoteDialog.onButtonClick((NoteDialog)this.target,view); break;
            case 15: RangeDateDialog.onButtonClick((RangeDateDialog)this.target,view); break;
            case 16: TransactionDialog.onCloseClicked((TransactionDialog)this.target,view); break;
            case 17: DrawerActivity.onDrawerButtonClicked((DrawerActivity)this.target,view); break;
            case 18: MonthlyFragment.onNextClicked((MonthlyFragment)this.target,view); break;
            case 19: WeeklyFragment.onButtonClick((WeeklyFragment)this.target,view); break;
            case 20: ForgotActivity.onButtonClick((ForgotActivity)this.target,view); break;
            case 21: TransactionFragment.onFilterDateClick((TransactionFragment)this.target,view); break;
            // Unlike its neighbours, this case casts to AlertDialog rather than to the class whose
            // handler it calls. Here the target must be the dialog itself, not a HomeFragment.
            case 22: HomeFragment.onPromoCloseClick((AlertDialog)this.target,view); break;
            case 23: IntroActivity.onButtonClick((IntroActivity)this.target,view); break;
            case 24: DestinationActivity.onSaveClick((DestinationActivity)this.target,view); break;
            case 25: LocationActivity.onLoadClick((LocationActivity)this.target,view); break;
            case 26: SendToActivity.handleSaveClick((SendToActivity)this.target,view); break;
            case 27: LoginActivity.onLoginClick((LoginActivity)this.target,view); break;
            case 28: MainActivity.onLanguageClicked((MainActivity)this.target,view); break;
            // Default takes 29 and every other value, including negatives and numbers above 29.
            // Any such type reaches NewOrderActivity's handler, so the target must then be a
            // NewOrderActivity.
            default: NewOrderActivity.onButtonClick((NewOrderActivity)this.target,view); break;
        }
    }

}
