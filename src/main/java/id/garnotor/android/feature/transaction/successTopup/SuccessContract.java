/*
 * Declares the four roles of the top-up confirmation flow. The View shows the result or a message,
 * and the Presenter is started from the launching intent. The Interactor sends the detail request
 * for a code. InteractorOutput carries that request's DetailTransaction, or its error code and
 * message, back. Each extends its matching Base…Impl interface, so an implementation must also
 * satisfy that base.
 */
package id.garnotor.android.feature.transaction.successTopup;

import android.content.Context;
import android.content.Intent;
import id.garnotor.android.base.BaseInteractorImpl;
import id.garnotor.android.base.BaseInteractorOutputImpl;
import id.garnotor.android.base.BasePresenterImpl;
import id.garnotor.android.base.BaseViewImpl;
import id.garnotor.android.models.transaction.DetailTransaction;
import id.garnotor.android.models.transaction.TransactionRestModel;

/**
 * Contracts for the top-up confirmation screen. SuccessActivity implements View and creates the
 * Presenter; the presenter's getters are read as properties (presenter.invoice).
 */
public interface SuccessContract {
    interface View extends BaseViewImpl {
        void onSuccess(String date, String id);
        void onSuccessView();
        void onErrorView(String msg);
        void onClose();
        /**
         * Takes a numeric code with the text, so failures and notices go through one entry.
         */
        void showMessage(int code, String message);
    }

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated(Intent intent);
        void loadDetail();
        void onDestroy();
        /** The top-up code received in the "data" extra. */
        String getInvoice();
        DetailTransaction getDataStruk();
        int getTabPosition();
    }

    interface Interactor extends BaseInteractorImpl {
        void callGetDetailAPI(Context context, TransactionRestModel restModel, String code);
        void onRestartDisposable();
        void onDestroy();
    }

    interface InteractorOutput extends BaseInteractorOutputImpl {
        void onSuccessGetDetail(DetailTransaction detail);
        void onFailedAPI(int code, String message);
    }
}
