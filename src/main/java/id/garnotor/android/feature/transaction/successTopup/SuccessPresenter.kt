/*
 * Drives the topup success screen. It takes the code from the intent's "data" extra, asks
 * SuccessInteractor for the detail and turns the reply into view calls. Failures all become
 * showMessage, with 999 for missing data or the API's own code otherwise. It also keeps the last
 * detail and a tab position for later getters.
 */
package id.garnotor.android.feature.transaction.successTopup

import android.content.Context
import android.content.Intent


import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.utils.Helper

class SuccessPresenter(val context: Context, val view: SuccessContract.View) : BasePresenter<SuccessContract.View>(),
        SuccessContract.Presenter,
        SuccessContract.InteractorOutput {

    private var detail: DetailTransaction? = null

    /**
     * The presenter is its own interactor output, so the API results come back to
     * onSuccessGetDetail and onFailedAPI.
     */
    private var interactor: SuccessInteractor = SuccessInteractor(this)
    private var restModel: TransactionRestModel = TransactionRestModel(context)
    private var code: String? = null

    /**
     * This is 1 when the struk status equals "hutang" ignoring case, and 0 otherwise.
     */
    private var position: Int = 0
    override fun onViewCreated(intent: Intent) {
        this.code = intent.getStringExtra("data")
        // Blank counts as missing: "  " reports 999 and makes no request.
        if (code == null || code!!.isBlank() || code.isNullOrEmpty()) {
            view.showMessage(999, "Kode topup tidak ditemukan")

        } else {
            loadDetail()
        }
    }

    override fun loadDetail() {
        // This is also called by pull-to-refresh. A missing code is reported with 999 and no
        // request is made.
        val code = code
        if (code == null) {
            view.showMessage(999, "Kode topup tidak ditemukan")
            return
        }
        interactor.callGetDetailAPI(context, restModel, code)
    }

    override fun onSuccessGetDetail(detail: DetailTransaction?) {
        this.detail = detail
        if (detail == null) {
            view.showMessage(999, "Kode Topup tidak ditemukan")
        } else {
            position = if ("hutang".equals(detail.struk?.status, true)) 1 else 0
            // A missing struk or date is reported with 999. The date is reformatted from yyyy-MM-dd into
            // a weekday, day, month-name and year form.
            val date = detail.struk?.date
            if (date == null) {
                view.showMessage(999, "Kode Topup tidak ditemukan")
            } else {
                // code!! holds here, because loadDetail only makes a request when code is
                // non-null.
                view.onSuccess(Helper.getDateFormat(context, date, "yyyy-MM-dd", "EEE, dd MMMM yyyy"), code!!)
            }

        }
    }


    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun getInvoice(): String? {
        // The activity sends this value as both "data" and "id" when it closes.
        return code
    }

    override fun getDataStruk(): DetailTransaction {
        // This throws if it is called before a non-null detail has arrived.
        return detail!!
    }

    override fun getTabPosition(): Int {
        return position
    }


}
