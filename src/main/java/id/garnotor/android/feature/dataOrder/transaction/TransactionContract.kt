/*
 * Declares the roles of the order list. The Presenter asks the Interactor for the orders of a
 * date, and InteractorOutput receives them grouped as HistoryTransaction. The View gets either a
 * flat Transaction list or an error code and message. TransactionPresenter implements Presenter
 * and InteractorOutput and does the flattening.
 */
package id.garnotor.android.feature.dataOrder.transaction

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.transaction.HistoryTransaction
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.models.transaction.TransactionRestModel

/**
 * Contract between Presenter, Interactor and View of the order list.
 */
interface TransactionContract {

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadTransaction()
    }

    interface View : BaseViewImpl {
        fun setList(list: MutableList<Transaction>?)
        fun showErrorMessage(code: Int, msg: String)
        fun reloadData()
        /**
         * Opens the trip of the invoice id.
         */
        fun openDetail(id: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        /**
         * date is one day, which TransactionInteractor sends as both the first and the second date
         * argument of the history call.
         */
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, date: String)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetOrder(list: List<HistoryTransaction>?)
        fun onFailedAPI(code: Int, msg: String)
    }
}
