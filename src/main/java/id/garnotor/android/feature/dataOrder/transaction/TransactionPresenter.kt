/*
 * Presenter of the order list. It requests today's orders on creation and on every
 * loadTransaction, then merges the detail lines of all returned groups into one list for the view,
 * or reports an error when there are none.
 */
package id.garnotor.android.feature.dataOrder.transaction

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.transaction.HistoryTransaction
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.models.transaction.TransactionRestModel
import org.threeten.bp.LocalDate

/**
 * Loads today's orders and hands them to the list as one flat list.
 */
class TransactionPresenter(val context: Context, private val view: TransactionContract.View) :
    BasePresenter<TransactionContract.View>(), TransactionContract.Presenter, TransactionContract.InteractorOutput {

    private val interactor = TransactionInteractor(this)
    private val restModel = TransactionRestModel(context)

    override fun onViewCreated() {
        loadTransaction()
    }

    override fun loadTransaction() {
        // LocalDate.now uses the device's default time zone, and toString gives the ISO
        // year-month-day form.
        interactor.callGetOrderAPI(context, restModel, LocalDate.now().toString())
    }

    override fun onSuccessGetOrder(list: List<HistoryTransaction>?) {
        val orders = mutableListOf<Transaction>()
        // Groups with a null detail are skipped. For example, groups holding 3, null and 2 orders
        // give one list of 5, in the order received.
        list?.forEach { day -> day.detail?.let { orders.addAll(it) } }
        if (orders.isEmpty()) {
            // An empty or null answer is shown as error 999 rather than as an empty list.
            view.showErrorMessage(999, "Data not found")
        } else {
            view.setList(orders)
        }
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
