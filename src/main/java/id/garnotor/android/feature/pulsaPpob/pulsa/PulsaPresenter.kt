/*
 * Drives the airtime list. Both loadData and onSearch funnel into onCheck, which normalises the
 * phone number to a four-digit operator prefix. searchPrefix then asks SmsTelponInteractor for
 * products of kind JENIS. The product list or failure comes back through the InteractorOutput
 * callbacks and is passed to the view unchanged. Pending requests are disposed before each search
 * and on destroy.
 */
package id.garnotor.android.feature.pulsaPpob.pulsa

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.feature.pulsaPpob.smsTelpon.SmsTelponContract
import id.garnotor.android.feature.pulsaPpob.smsTelpon.SmsTelponInteractor
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel

class PulsaPresenter(val context: Context, val view: PulsaContract.View) : BasePresenter<PulsaContract.View>(),
    PulsaContract.Presenter, SmsTelponContract.InteractorOutput {

    private val interactor: SmsTelponContract.Interactor = SmsTelponInteractor(this)
    private val restModel = PulsaPpobRestModel(context)

    override fun onViewCreated() {
        view.reloadData()
    }

    /**
     * Reloads with whatever is in the search field now.
     */
    override fun loadData() {
        onCheck(view.getValue())
    }

    override fun onSearch(keyword: String) {
        onCheck(keyword)
    }

    /**
     * A typed phone number is reduced to its operator prefix (first 4 digits, "+62"/"62" read as
     * "0"); shorter input lists every product.
     */
    override fun onCheck(keyword: String) {
        var phone = keyword.trim().replace(" ", "").replace("-", "")
        // Example: "6281234" becomes "081234" and the prefix "0812". The "+62" case is tested
        // first because it would not match "62".
        if (phone.startsWith("+62")) phone = "0" + phone.substring(3)
        else if (phone.startsWith("62")) phone = "0" + phone.substring(2)
        searchPrefix(if (phone.length >= 4) phone.substring(0, 4) else "")
    }

    override fun searchPrefix(prefix: String) {
        // Drops any search still running so only the latest text's result reaches the view.
        interactor.onRestartDisposable()
        interactor.callPrefixAPI(context, restModel, JENIS, prefix)
    }

    override fun onSuccessPrefix(list: List<PulsaPpob>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    companion object {
        /**
         * Product kind sent to the PPOB search.
         */
        const val JENIS = "Pulsa"
    }
}
