/*
 * Declares the my-QR-code screen's pieces. The View shows the code and errors, and the Presenter
 * only starts and stops. The Interactor reads the stored token and profile, refreshes the profile
 * from the server and saves it back. InteractorOutput carries the server's profile list or a
 * failure code and message.
 */
package id.garnotor.android.feature.qrCode

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

/**
 * Contract of the "my QR code" screen: the account's QR code, which others scan to find it.
 */
interface QrCodeContract {

    interface View : BaseViewImpl {
        fun setQr(data: String, name: String?, img: String?)
        fun showMessage(code: Int, message: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun getToken(context: Context): String
        /**
         * Null when no profile is stored; the presenter then waits for the server.
         */
        fun loadProfile(context: Context): User?
        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
        fun saveUser(user: User)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProfile(list: List<User>)
        fun onFailedAPI(code: Int, message: String)
    }
}
