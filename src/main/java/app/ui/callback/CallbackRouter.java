/*
 * Lets one object act as the swipe-refresh listener, photo-choice callback and a_2 callback for
 * many screens. It holds the screen as an untyped target and forwards each callback to a static
 * method of that screen's class. Only onRefresh reads type, while the other callbacks always cast
 * target to one fixed class. Whoever builds it must pair type and target correctly, or the cast
 * throws ClassCastException.
 */
package app.ui.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.garnotor.android.callback.ChoosePhotoCallback;
import id.garnotor.android.feature.chat.list.ChatListActivity;
import id.garnotor.android.feature.chat.posting.coment.ComentListActivity;
import id.garnotor.android.feature.chat.posting.list.PostingListActivity;
import id.garnotor.android.feature.choose.color.ChooseColorActivity;
import id.garnotor.android.feature.choose.productOrderFood.ChooseProductActivity;
import id.garnotor.android.feature.food.search.list.ListActivity;
import id.garnotor.android.feature.food.store.list.StoreListActivity;
import id.garnotor.android.feature.history.transaction.TransactionFragment;
import id.garnotor.android.feature.map.MapActivity;
import id.garnotor.android.feature.scan.ScanCodeActivity;
import id.garnotor.android.feature.transaction.detail.DetailActivity;
import id.garnotor.android.feature.verify.list.VerifyListActivity;

import java.util.List;

import p5.a_2;
import p5.b_2;

/** Forwards refresh, photo and scan callbacks to the target object; type selects the refresh target. */
public final class CallbackRouter implements SwipeRefreshLayout.OnRefreshListener, ChoosePhotoCallback, a_2 {
    /**
     * Refresh selector: 0, 1, 3 to 8 and 10 each pick a screen class, and every other value, such
     * as 2 or 9, takes the VerifyListActivity branch.
     */
    public final int type;
    public final Object target;

    public CallbackRouter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(b_2 scanResult) {
        // This ignores type, so target must be a ScanCodeActivity whenever this callback can fire.
        ScanCodeActivity.handleScanResult((ScanCodeActivity) target, scanResult);
    }

    @Override
    public final void b(List list) {
    }

    @Override
    public final void onChoose(Object object) {
        // The chosen object is cast to String before forwarding, so the callback must deliver a
        // String and target must be a PostingListActivity.
        PostingListActivity.onImagePathChanged((PostingListActivity) target, (String) object);
    }

    @Override
    public final void onRefresh() {
        // For example, type 7 casts target to TransactionFragment. Any unlisted code, including a
        // negative one, reaches the default case, which casts to VerifyListActivity rather than
        // doing nothing.
        switch (type) {
            case 0:
                ChatListActivity.refreshOnRestart((ChatListActivity) target);
                break;
            case 1:
                ComentListActivity.resetAndReloadData((ComentListActivity) target);
                break;
            case 3:
                ChooseColorActivity.resetAndReload((ChooseColorActivity) target);
                break;
            case 4:
                ChooseProductActivity.resetScrollAndReload((ChooseProductActivity) target);
                break;
            case 5:
                ListActivity.resetScrollAndReload((ListActivity) target);
                break;
            case 6:
                StoreListActivity.refreshData((StoreListActivity) target);
                break;
            case 7:
                TransactionFragment.onReloadRequested((TransactionFragment) target);
                break;
            case 8:
                MapActivity.reloadOnRefresh((MapActivity) target);
                break;
            case 10:
                DetailActivity.refreshDetail((DetailActivity) target);
                break;
            default:
                VerifyListActivity.resetAndReload((VerifyListActivity) target);
                break;
        }
    }
}
