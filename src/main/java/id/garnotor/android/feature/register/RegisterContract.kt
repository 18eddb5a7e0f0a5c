/*
 * Declares the customer signup screen. The View shows messages, closes with a result code and can
 * open a web page. The Presenter receives the five form fields in onCheck, and the Interactor
 * sends them and answers through InteractorOutput.
 */
package id.garnotor.android.feature.register

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.UserRestModel

/**
 * Contract of the customer signup screen: the presenter validates the form, the interactor posts it
 * and reports back through InteractorOutput.
 */
interface RegisterContract {

    interface View : BaseViewImpl {
        fun showMessage(errorCode: Int, message: String?)
        fun onClose(resultCode: Int)
        fun openWebviewPage(title: String, url: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun onCheck(name: String, email: String, telpon: String, password: String, alamat: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callRegisterAPI(
            context: Context,
            model: UserRestModel,
            name: String,
            email: String,
            telpon: String,
            password: String,
            alamat: String
        )
        /**
         * Disposes the pending request so its callbacks stop.
         */
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * message is the server's Message.message text and may be null.
         */
        fun onSuccessAPI(message: String?)
        /**
         * errorCode is the server code of a RestException, or 999 for any other failure.
         */
        fun onFailedAPI(errorCode: Int, message: String)
    }
}
