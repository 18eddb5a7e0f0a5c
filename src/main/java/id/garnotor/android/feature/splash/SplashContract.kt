/*
 * Splash flow: the presenter starts a delay on the interactor. The interactor answers through
 * delaySuccess with whether a login is needed, and the presenter then sends the view to the login
 * or main screen.
 */
package id.garnotor.android.feature.splash

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

interface SplashContract {

    interface View : BaseViewImpl {
        fun openLoginScreen()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()

        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun delayScreen(context: Context, delay: Long)

        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun delaySuccess(needLogin: Boolean)
    }

}
