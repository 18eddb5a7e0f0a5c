/*
 * MVP contract for login. View gets UI commands, and Presenter handles user events and the
 * lifecycle. Interactor runs the REST calls and session storage. InteractorOutput carries results
 * back from the Interactor, usually to the Presenter, which then updates the View. The Presenter
 * therefore sits between the other three roles.
 */
package id.garnotor.android.feature.login

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.user.Login
import id.garnotor.android.models.user.UserRestModel

interface LoginContract {

    interface View : BaseViewImpl {

        fun enableLoginBtn(enable: Boolean)

        fun openForgotPage()
        fun openRegisterPage()

        fun setBanner(list: List<News>)
        fun showLoginSuccess()
    }

    interface Presenter : BasePresenterImpl<View> {

        fun onViewCreated()
        /**
         * The activity passes the et_email text here as phone.
         */
        fun onLogin(phone: String, password: String)
        fun onBtnLoginCheck(username: String, password: String)
        fun loadBanner()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetBannerAPI(context: Context, restModel: NewsRestModel)
        fun callLoginAPI(context: Context, restModel: UserRestModel, username: String, password: String)
        /**
         * This stores the fields of one Login in local session storage.
         */
        fun saveSession(user: Login)
        fun clearSession()
        fun saveDeviceToken(deviceToken: String?)
        /**
         * This replaces the interactor's disposable container, for use after onDestroy has
         * disposed the old one.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(errorCode: Int, message: String)
        fun onSuccessGetBanner(list: List<News>)
        /**
         * Login results come as a list, and the implementer chooses which entry to use.
         */
        fun onSuccessLogin(list: List<Login>)
    }
}
