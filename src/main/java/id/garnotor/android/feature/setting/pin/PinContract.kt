/*
 * Defines the change-PIN roles: the View sends the current, new and confirmation values to the
 * Presenter, which calls the Interactor, and the Interactor answers through InteractorOutput.
 */
package id.garnotor.android.feature.setting.pin

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.UserRestModel

/**
 * Contract of the change-PIN screen.
 */
interface PinContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun onClose(code: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        /**
         * konfirmasi never reaches the interactor, whose call takes only lama and baru.
         */
        fun onCheck(lama: String, baru: String, konfirmasi: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callUpdateAPI(context: Context, model: UserRestModel, lama: String, baru: String)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAPI(message: String?)
        /**
         * msg is the text shown with the failure code.
         */
        fun onFailedAPI(code: Int, msg: String)
    }
}
