/*
 * Takes an invoice id from the intent's "data" extra, requests that transaction's detail through
 * SuccessInteractor, and answers the view with either onSuccess or showMessage. invoiceId is set
 * only in onViewCreated. loadDetail sends the request, so calling it again retries with the same
 * id. The interactor is built with this presenter and replies through onSuccessGetDetail or
 * onFailedAPI.
 */
package id.garnotor.android.feature.transaction.success

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.utils.Helper

/**
 * Loads the order named by the "data" extra and shows its invoice number and order date.
 */
class SuccessPresenter(val context: Context, val view: SuccessContract.View) : BasePresenter<SuccessContract.View>(),
        SuccessContract.Presenter,
        SuccessContract.InteractorOutput {

    private var interactor: SuccessInteractor = SuccessInteractor(this)
    private var restModel: TransactionRestModel = TransactionRestModel(context)
    private var invoiceId: String? = null

    override fun onViewCreated(intent: Intent) {
        this.invoiceId = intent.getStringExtra("data")
        // A missing extra and a whitespace-only extra both end here with code 999, and no request
        // is sent.
        if (invoiceId.isNullOrBlank()) {
            view.showMessage(999, "Invoice number not found")
        } else {
            loadDetail()
        }
    }

    override fun loadDetail() {
        // With no id there is nothing to ask for, so the call returns without touching the
        // interactor.
        val id = invoiceId ?: return
        interactor.callGetDetailAPI(context, restModel, id)
    }

    override fun onSuccessGetDetail(detail: DetailTransaction?) {
        val date = detail?.struk?.date
        if (date == null) {
            view.showMessage(999, "Invoice number not found")
        } else {
            // The date is read as yyyy-MM-dd and shown as weekday, day, month name and year.
            view.onSuccess(Helper.getDateFormat(context, date, "yyyy-MM-dd", "EEE, dd MMMM yyyy"), invoiceId!!)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun getInvoice(): String? {
        return invoiceId
    }
}
