/*
 * Declares the four roles of the voucher list screen. The View shows lists, reloads and shows
 * messages. The Presenter loads data, copies codes and tears down. The Interactor calls the
 * discount API and manages its subscriptions. The InteractorOutput is how the interactor hands
 * back either a discount list or an error code with a message.
 */
package id.garnotor.android.feature.voucher.list

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.models.discount.DiscountRestModel

interface VoucherListContract {

    interface View: BaseViewImpl {
        fun setData(list: List<Discount>)
        fun setNews(list: List<Discount>)
        fun reloadData()
        fun showErrorMessage(errorCode: Int, message: String?)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter: BasePresenterImpl<View> {
        fun loadNews()
        fun onViewCreated()
        fun onCopy(code: String?)
        fun onDestroy()
    }

    interface Interactor: BaseInteractorImpl {
        fun callGetDiscountAPI(context: Context, restModel: DiscountRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessGetDiscount(list: List<Discount>)
        fun onFailedAPI(errorCode: Int, msg: String)
    }
}
