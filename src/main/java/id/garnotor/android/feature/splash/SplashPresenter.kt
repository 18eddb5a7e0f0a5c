/*
 * Starts a 2000 ms splash delay when the view is created. On the interactor's answer it opens
 * login when no token is stored, and the main screen otherwise.
 */
package id.garnotor.android.feature.splash

import android.content.Context
import id.garnotor.android.base.BasePresenter

class SplashPresenter(val context: Context, val view: SplashContract.View) : BasePresenter<SplashContract.View>(), SplashContract.Presenter, SplashContract.InteractorOutput {

    private var interactor = SplashInteractor(this)

    override fun onViewCreated() {
        interactor.delayScreen(context, 2000)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun delaySuccess(needLogin: Boolean) {
        if (needLogin) {
            view.openLoginScreen()
        } else {
            view.restartMainActivity()
        }
    }

}
