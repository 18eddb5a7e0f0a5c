/*
 * Defines the change-password roles: the View sends the three fields to the Presenter, the
 * Presenter checks them and calls the Interactor, which answers through InteractorOutput.
 */
package id.garnotor.android.feature.setting.password

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.UserRestModel

/**
 * Contract of the change-password screen.
 */
interface PasswordContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun onClose(resultCode: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        /**
         * Takes lama, baru and konfirmasi as typed; the presenter reports the first failing check.
         */
        fun onCheck(lama: String, baru: String, konfirmasi: String)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Drivers change their password on the driver endpoint, every other account on the user one.
         */
        fun callUpdateAPI(context: Context, model: UserRestModel, lama: String, baru: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String?)
        /**
         * code is the RestException error code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
