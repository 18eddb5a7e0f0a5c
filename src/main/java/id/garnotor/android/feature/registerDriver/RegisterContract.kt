/*
 * Defines the four roles of the driver registration screen and the calls between them. The View
 * forwards raw input to the Presenter, which validates it and starts the Interactor. The
 * Interactor reports back through InteractorOutput, which the Presenter implements and turns into
 * View calls.
 */
package id.garnotor.android.feature.registerDriver

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.user.UserRestModel

interface RegisterContract {
    interface Presenter : BasePresenterImpl<View> {
        /**
         * Fields arrive unvalidated, including empty text; every check lives in the presenter.
         */
        fun onCheck(
            type: String,
            name: String,
            email: String,
            telpon: String,
            password: String,
            alamat: String,
            plate: String,
            brand: String,
            color: String,
            year: String
        )
        fun onCheckType()
        fun setSelectedType(data: DialogModel)
        fun onDestroy()
        fun onViewCreated()
    }

    interface View : BaseViewImpl {
        /**
         * code is either a server error code or one the presenter picks: 999 for a validation
         * failure and 200 for success.
         */
        fun showMessage(code: Int, message: String?)
        fun onClose(code: Int)
        fun openType(title: String, list: List<DialogModel>, model: DialogModel?)
        fun setTypeName(name: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callRegisterAPI(
            context: Context,
            model: UserRestModel,
            type: String,
            name: String,
            email: String,
            telpon: String,
            password: String,
            alamat: String,
            plate: String,
            brand: String,
            color: String,
            year: String
        )
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        fun onDestroy()
        /**
         * Unlike onDestroy, this leaves the interactor able to track new calls afterwards.
         */
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * errorCode is 999 whenever the failure is not a RestException.
         */
        fun onFailedAPI(errorCode: Int, message: String)
        fun onSuccessAPI(message: String?)
        fun onSuccessGetType(list: List<Type>)
    }
}
