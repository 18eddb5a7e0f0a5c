/*
 * Routes photo-choice, pull-to-refresh and bottom-navigation events to static handlers on the
 * screen held in target, with the integer kind choosing the handler. One instance implements all
 * four listener interfaces, so the same object can be registered for whichever event its screen
 * needs. Each callback switches on kind and casts target, and any chosen value, to the type that
 * branch expects. kind and target are fixed at construction, so an instance always dispatches to
 * the same screen.
 */
package ui.listeners;

import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.garnotor.android.callback.ChoosePhotoCallback;
import id.garnotor.android.feature.chat.chatUser.DetailActivity;
import id.garnotor.android.feature.chat.posting.list.PostingListActivity;
import id.garnotor.android.feature.choose.discount.ChooseDiscountActivity;
import id.garnotor.android.feature.choose.orderProduct.ProductOf;
import id.garnotor.android.feature.choose.store.ChooseStoreActivity;
import id.garnotor.android.feature.dataOrder.transaction.TransactionFragment;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.pulsaPpob.dataProduct.DataProductActivity;
import id.garnotor.android.feature.pulsaPpob.pulsa.PulsaActivity;
import id.garnotor.android.feature.pulsaPpob.smsTelpon.SmsTelponActivity;
import id.garnotor.android.feature.pulsaPpob.tokenPln.TokenPlnActivity;
import id.garnotor.android.feature.setting.account.AccountActivity;
import id.garnotor.android.feature.transaction.success.SuccessActivity;
import id.garnotor.android.feature.verify.add.VerifyCarActivity;
import id.garnotor.android.feature.voucher.list.VoucherListActivity;

import callbacks.ActionListener;

/** Shared callback object; {@code kind} selects which screen handles the event. */
public final class ActivityCallbacks
        implements ChoosePhotoCallback,
        SwipeRefreshLayout.OnRefreshListener,
        ActionListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Selects the branch in each switch. Kind values not named by a case fall to that method's
     * default branch, so kind 7 passed to onRefresh reaches VoucherListActivity.
     */
    public final int kind;
    /**
     * Screen handed to the handler. It must be an instance of the class that the kind's branch
     * casts to, or the cast throws ClassCastException when the event fires.
     */
    public final Object target;

    public ActivityCallbacks(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChoose(Object value) {
        // Kind 0 goes to DetailActivity, 15 to AccountActivity, and every other kind to
        // VerifyCarActivity; value is cast to String in all three branches.
        switch (kind) {
            case 0:
                DetailActivity.getPathResult((DetailActivity) target, (String) value);
                break;
            case 15:
                AccountActivity.getPathResult1((AccountActivity) target, (String) value);
                break;
            default:
                VerifyCarActivity.getPathResult((VerifyCarActivity) target, (String) value);
                break;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Ignores kind, so any instance registered as a navigation listener must hold a
        // MainActivity. The handler's boolean is returned to the BottomNavigationView unchanged.
        return MainActivity.onNavigationSelected((MainActivity) target, item);
    }

    @Override
    public final void onRefresh() {
        // Kinds 1–5, 11–14 and 16 each have their own screen. Everything else lands in the default
        // VoucherListActivity branch, including 0 and 15, which onChoose uses.
        switch (kind) {
            case 1:
                PostingListActivity.onSwipeRefresh((PostingListActivity) target);
                break;
            case 2:
                ChooseDiscountActivity.onSwipeRefresh((ChooseDiscountActivity) target);
                break;
            case 3:
                ProductOf.onSwipeRefresh((ProductOf) target);
                break;
            case 4:
                ChooseStoreActivity.onSwipeRefresh((ChooseStoreActivity) target);
                break;
            case 5:
                TransactionFragment.onSwipeRefresh((TransactionFragment) target);
                break;
            case 11:
                DataProductActivity.onSwipeRefresh((DataProductActivity) target);
                break;
            case 12:
                PulsaActivity.onSwipeRefresh((PulsaActivity) target);
                break;
            case 13:
                SmsTelponActivity.onSwipeRefresh((SmsTelponActivity) target);
                break;
            case 14:
                TokenPlnActivity.onSwipeRefresh((TokenPlnActivity) target);
                break;
            case 16:
                SuccessActivity.onSwipeRefresh((SuccessActivity) target);
                break;
            default:
                VoucherListActivity.onSwipeRefresh((VoucherListActivity) target);
                break;
        }
    }
}
