/*
 * Declares the forgot-password roles. The view sends email and phone to the presenter, and the
 * interactor calls UserRestModel. Results flow back through InteractorOutput to showMessage and
 * onClose.
 */
package id.garnotor.android.feature.forgot

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.UserRestModel

/**
 * Contract of the forgot-password screen: the account's email and phone are sent to
 * profile/forgetpassword.php, which answers with a message.
 */
interface ForgotContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        /**
         * resultCode is passed to setResult before the screen closes.
         */
        fun onClose(resultCode: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(email: String, phone: String)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callForgotAPI(context: Context, model: UserRestModel, email: String, phone: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String?)
        /**
         * message is non-null here, unlike in onSuccessAPI, so failures always carry text for the
         * view.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
