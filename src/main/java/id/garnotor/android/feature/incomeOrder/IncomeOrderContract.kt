/*
 * Declares the four roles of the incoming-order screen. The view supplies the order id and type
 * and renders results. The presenter turns user and timer events into interactor calls, and the
 * interactor runs the fetch, accept and cancel requests. The interactor output receives their
 * replies or a failure code.
 */
package id.garnotor.android.feature.incomeOrder

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.tracking.Tracking

interface IncomeOrderContract {
    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onConfirm()
        fun onCancel()
        fun onDestroy()
    }

    interface View: BaseViewImpl {
        /**
         * Declared nullable, but the presenter asserts both values are non-null before every
         * request.
         */
        fun getId(): String?
        fun getType(): String?
        fun loadData()
        fun loadBack()
        fun onTracking(invoice : String?)
        fun setData(type: String?,
                    namePickup: String?,
                    addPickup: String?,
                    nameDest: String?,
                    addDest: String?,
                    price: String?)
        fun showMessage(code: Int, message: String?)
    }

    interface Interactor: BaseInteractorImpl {
        fun callTrackingAPI(context: Context, restModel: BookRestModel, id: String)
        fun callConfirmAPI(context: Context, restModel: BookRestModel, id: String)
        fun callCancelAPI(context: Context, restModel: BookRestModel, id: String, type: String)
        fun getToken(context: Context): String
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessAccept(response: List<Tracking>)
        fun onSuccessCancel(response: List<Tracking>)
        fun onSuccessData(response: List<Tracking>)
        /**
         * The code is either a RestException error code or 999, and the view shows 999 as a plain
         * toast.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
