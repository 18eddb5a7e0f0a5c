/*
 * Routes a View click to a static handleClick on one of many screen classes, chosen by the integer
 * kind given at construction, passing the stored receiver and the clicked view. One listener class
 * thus serves many screens: the creator supplies the screen object together with the kind number
 * that matches its type. The kind values 0 to 28 each name one screen class, and every other
 * value, including negatives, goes to MainStoreActivity. If the receiver's type does not match the
 * kind, the cast in onClick throws ClassCastException at click time rather than at construction.
 */
package ui.listener;

import android.view.View;

import id.garnotor.android.feature.balanceHistory.transaction.TransactionFragment;
import id.garnotor.android.feature.book.send.main.MainActivity;
import id.garnotor.android.feature.chat.chatUser.DetailActivity;
import id.garnotor.android.feature.chat.display.DisplayActivity;
import id.garnotor.android.feature.dataOrder.list.PaxActivity;
import id.garnotor.android.feature.dialog.DetailProduct;
import id.garnotor.android.feature.dialog.PaymentDialog;
import id.garnotor.android.feature.dialog.PlacesDialog;
import id.garnotor.android.feature.dialog.QrDialog;
import id.garnotor.android.feature.filterDate.monthly.MonthlyFragment;
import id.garnotor.android.feature.filterDate.weekly.WeeklyFragment;
import id.garnotor.android.feature.incomeOrder.IncomeOrderActivity;
import id.garnotor.android.feature.location.delivery.DeliveryActivity;
import id.garnotor.android.feature.location.destination.DestinationActivity;
import id.garnotor.android.feature.location.sendFrom.SendFromActivity;
import id.garnotor.android.feature.location.sendTo.SendToActivity;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.maintenance.MaintenanceActivity;
import id.garnotor.android.feature.newOrder.NewOrderActivity;
import id.garnotor.android.feature.point.PointActivity;
import id.garnotor.android.feature.printer.PrinterActivity;
import id.garnotor.android.feature.pulsaPpob.detailProduct.DetailProductActivity;
import id.garnotor.android.feature.pulsaPpob.order.OrderActivity;
import id.garnotor.android.feature.qrCode.QrCodeActivity;
import id.garnotor.android.feature.registerDriver.RegisterActivity;
import id.garnotor.android.feature.scan.ScanCodeActivity;
import id.garnotor.android.feature.setting.password.PasswordActivity;
import id.garnotor.android.feature.store.MainStoreActivity;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Screen object handed to the chosen handler; it is cast to the class for kind only when a
     * click arrives.
     */
    public final Object receiver;
    /**
     * Selects the handler and stays fixed for the listener's life.
     */
    public final int kind;

    /**
     * Stores both values as given; nothing here checks that receiver suits kind.
     */
    public ActionClickListener(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        // Every case ends in break, so exactly one handler runs per click.
        switch (kind) {
            case 0: TransactionFragment.handleClick((TransactionFragment) this.receiver, v); break;
            case 1: MainActivity.handleClick((MainActivity) this.receiver, v); break;
            case 2: DetailActivity.handleClick((DetailActivity) this.receiver, v); break;
            case 3: DisplayActivity.handleClick((DisplayActivity) this.receiver, v); break;
            case 4: PaxActivity.handleClick((PaxActivity) this.receiver, v); break;
            case 5: DetailProduct.handleClick((DetailProduct) this.receiver, v); break;
            case 6: PaymentDialog.handleClick((PaymentDialog) this.receiver, v); break;
            case 7: PlacesDialog.handleClick((PlacesDialog) this.receiver, v); break;
            case 8: QrDialog.handleClick((QrDialog) this.receiver, v); break;
            case 9: MonthlyFragment.handleClick((MonthlyFragment) this.receiver, v); break;
            case 10: WeeklyFragment.handleClick((WeeklyFragment) this.receiver, v); break;
            // Case 11 targets the history TransactionFragment, a different class from the
            // balance-history one used by case 0, so the two kinds are not interchangeable.
            case 11: id.garnotor.android.feature.history.transaction.TransactionFragment.handleClick(
                    (id.garnotor.android.feature.history.transaction.TransactionFragment) this.receiver, v); break;
            case 12: IncomeOrderActivity.handleClick((IncomeOrderActivity) this.receiver, v); break;
            case 13: DeliveryActivity.handleClick((DeliveryActivity) this.receiver, v); break;
            case 14: DestinationActivity.handleClick((DestinationActivity) this.receiver, v); break;
            case 15: SendFromActivity.handleClick((SendFromActivity) this.receiver, v); break;
            case 16: SendToActivity.handleClick((SendToActivity) this.receiver, v); break;
            case 17: LoginActivity.handleClick((LoginActivity) this.receiver, v); break;
            // Case 18 likewise uses the main-package MainActivity, which is a different class from
            // the MainActivity of case 1.
            case 18: id.garnotor.android.feature.main.MainActivity.handleClick(
                    (id.garnotor.android.feature.main.MainActivity) this.receiver, v); break;
            case 19: MaintenanceActivity.handleClick((MaintenanceActivity) this.receiver, v); break;
            case 20: NewOrderActivity.handleClick((NewOrderActivity) this.receiver, v); break;
            case 21: PointActivity.handleClick((PointActivity) this.receiver, v); break;
            case 22: PrinterActivity.handleClick((PrinterActivity) this.receiver, v); break;
            case 23: DetailProductActivity.handleClick((DetailProductActivity) this.receiver, v); break;
            case 24: OrderActivity.handleClick((OrderActivity) this.receiver, v); break;
            case 25: QrCodeActivity.handleClick((QrCodeActivity) this.receiver, v); break;
            case 26: RegisterActivity.handleClick((RegisterActivity) this.receiver, v); break;
            case 27: ScanCodeActivity.handleClick((ScanCodeActivity) this.receiver, v); break;
            case 28: PasswordActivity.handleClick((PasswordActivity) this.receiver, v); break;
            // The default catches any kind outside 0..28, such as 29 or -1, and casts the receiver
            // to MainStoreActivity.
            default: MainStoreActivity.handleClick((MainStoreActivity) this.receiver, v); break;
        }
    }


}
