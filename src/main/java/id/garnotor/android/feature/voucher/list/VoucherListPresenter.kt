/*
 * Presenter for the voucher list. onViewCreated and loadNews ask the interactor to fetch discounts
 * with a DiscountRestModel, and successes and failures are forwarded to the view's setNews and
 * showErrorMessage. onCopy puts a voucher code on the system clipboard and confirms it with a
 * toast. onDestroy disposes the interactor's pending requests.
 */
package id.garnotor.android.feature.voucher.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.models.discount.DiscountRestModel

class VoucherListPresenter(
        val context: Context,
        val view: VoucherListContract.View
): BasePresenter<VoucherListContract.View>(), VoucherListContract.Presenter, VoucherListContract.InteractorOutput {

    /**
     * The interactor is created with this presenter as its output, so its results arrive in
     * onSuccessGetDiscount and onFailedAPI.
     */
    private var interactor: VoucherListInteractor = VoucherListInteractor(this)
    private var discountRestModel: DiscountRestModel = DiscountRestModel(context)

    override fun onViewCreated() {

        this.loadNews()
    }

    override fun onCopy(code: String?) {

        var clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is plain text labelled "code", and the code string is passed through unchanged,
        // including when it is null.
        var clip = ClipData.newPlainText("code", code)
        clipboard.setPrimaryClip(clip)
        val message = context.getString(R.string.lbl_info_success_copy)
        view.showToast(message)

    }

    override fun loadNews() {
        this.interactor.callGetDiscountAPI(context, this.discountRestModel)
    }

    /**
     * Results go to setNews, which displays them and also keeps the list for setList.
     */
    override fun onSuccessGetDiscount(list: List<Discount>) {
        setNews(list)
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }

    fun setNews(list: List<Discount>) {
        view.setNews(list)
    }

    override fun onDestroy() {
        this.interactor.onDestroy()
    }
}
