/*
 * Adapts one object to several callback interfaces and forwards each event to a static method,
 * passing the stored receiver. Only onRefresh looks at kind. onComplete and onChoose always go to
 * LoginPresenter and ComentListActivity, whatever kind holds, so the receiver's type must suit
 * whichever interface the object is registered under.
 */
package ui.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.garnotor.android.callback.ChoosePhotoCallback;
import id.garnotor.android.feature.balanceHistory.transaction.TransactionFragment;
import id.garnotor.android.feature.chat.posting.coment.ComentListActivity;
import id.garnotor.android.feature.choose.city.ChooseCityActivity;
import id.garnotor.android.feature.choose.kurir.ChooseKurirActivity;
import id.garnotor.android.feature.choose.productOrder.ChooseProductActivity;
import id.garnotor.android.feature.dataOrder.list.PaxActivity;
import id.garnotor.android.feature.home.HomeFragment;
import id.garnotor.android.feature.hotNews.list.NewsListActivity;
import id.garnotor.android.feature.login.LoginPresenter;
import id.garnotor.android.feature.news.NewsFragment;
import id.garnotor.android.feature.pulsaPpob.detailProduct.DetailProductActivity;
import id.garnotor.android.feature.pulsaPpob.paketData.PaketDataActivity;
import id.garnotor.android.feature.transaction.successTopup.SuccessActivity;

import k3.TaskCompleteListener;
import k3.TaskResult;

import r5.Callback;

public final class DispatchCallback implements SwipeRefreshLayout.OnRefreshListener, ChoosePhotoCallback, Callback, TaskCompleteListener {
    /**
     * Read only by onRefresh.
     */
    public final int kind;
    public final Object receiver;

    public DispatchCallback(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public void onRefresh() {
        // Kinds 0, 2 to 5, 8, 9 and 11 to 13 have their own target. Kinds 1, 6, 7 and 10, every
        // value from 14 up and any negative value fall through to SuccessActivity.
        switch(kind) {
            case 0:TransactionFragment.onSwipeRefresh((TransactionFragment) receiver);return;
            case 2:ChooseCityActivity.onSwipeRefresh((ChooseCityActivity) receiver);return;
            case 3:ChooseKurirActivity.onSwipeRefresh((ChooseKurirActivity) receiver);return;
            case 4:ChooseProductActivity.onSwipeRefresh((ChooseProductActivity) receiver);return;
            case 5:PaxActivity.onSwipeRefresh((PaxActivity) receiver);return;
            case 8:HomeFragment.onSwipeRefresh((HomeFragment) receiver);return;
            case 9:NewsListActivity.onSwipeRefresh((NewsListActivity) receiver);return;
            case 11:NewsFragment.onSwipeRefresh((NewsFragment) receiver);return;
            case 12:DetailProductActivity.onSwipeRefresh((DetailProductActivity) receiver);return;
            case 13:PaketDataActivity.onSwipeRefresh((PaketDataActivity) receiver);return;
            default:SuccessActivity.onSwipeRefresh((SuccessActivity) receiver);return;
        }
    }

    @Override
    public void onComplete(TaskResult task) {
        // The receiver must be a LoginPresenter when this object is used as a
        // TaskCompleteListener; the task result is passed on unchanged.
        LoginPresenter.onTaskComplete((LoginPresenter) this.receiver, task);
    }

    @Override
    public void onChoose(Object object) {
        // The chosen object is cast to String, so a photo callback passing any other type throws
        // ClassCastException here.
        ComentListActivity.onPhotoChosen((ComentListActivity) this.receiver, (String) object);
    }
}
