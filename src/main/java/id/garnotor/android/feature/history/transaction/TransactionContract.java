/*
 * Declares the transaction history roles. The presenter keeps a status filter, a date range and a
 * search. The interactor fetches either by date range and status or by search text. The view shows
 * Transaction items and opens the detail and filter screens.
 */
package id.garnotor.android.feature.history.transaction;

import android.content.Context;

import java.util.List;

import id.garnotor.android.base.BaseInteractorImpl;
import id.garnotor.android.base.BaseInteractorOutputImpl;
import id.garnotor.android.base.BasePresenterImpl;
import id.garnotor.android.base.BaseViewImpl;
import id.garnotor.android.models.DialogModel;
import id.garnotor.android.models.FilterDialogDate;
import id.garnotor.android.models.transaction.HistoryTransaction;
import id.garnotor.android.models.transaction.Transaction;
import id.garnotor.android.models.transaction.TransactionRestModel;

/**
 * Contract between Presenter, Interactor and View of the transaction history list.
 * Written in Java so the fragment can read the presenter's filters with property syntax
 * (presenter.filters, presenter.filterDateSelected).
 */
public interface TransactionContract {

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated();

        void onDestroy();

        void loadTransaction();

        void onChangeStatus(DialogModel filter);

        void onSearch(String search);

        FilterDialogDate getFilterDateSelected();

        /**
         * Stores the date range and reloads the list.
         */
        void setFilterDateSelected(FilterDialogDate date);

        DialogModel getFilterSelected();

        List<DialogModel> getFilters();
    }

    interface View extends BaseViewImpl {
        void setList(List<Transaction> list);

        void showErrorMessage(int code, String msg);

        void reloadData();

        void openDetail(String id, String extra);

        /**
         * Receives the current date range so the filter screen can open on it.
         */
        void openFilter(FilterDialogDate date);

        void onFilterStatusSelected(DialogModel data);
    }

    interface Interactor extends BaseInteractorImpl {
        void onDestroy();

        void onRestartDisposable();

        void callGetHistoryAPI(Context context, TransactionRestModel restModel, String firstDate, String lastDate, String status);

        void callGetSearchAPI(Context context, TransactionRestModel restModel, String search);
    }

    interface InteractorOutput extends BaseInteractorOutputImpl {
        /**
         * History results arrive as HistoryTransaction while setList takes Transaction, so they
         * need converting before they reach the view. Search results already arrive as
         * Transaction.
         */
        void onSuccessGetHistory(List<HistoryTransaction> list);

        void onSuccessGetSearch(List<Transaction> list);

        /**
         * Carries the same code-and-message pair that the view's showErrorMessage takes.
         */
        void onFailedAPI(int code, String msg);
    }
}
