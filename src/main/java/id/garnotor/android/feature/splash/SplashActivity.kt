/*
 * Splash screen that starts the presenter's delay when created and cancels it when destroyed. The
 * presenter then calls openLoginScreen or the inherited restartMainActivity.
 */
package id.garnotor.android.feature.splash

import android.os.Bundle
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity

class SplashActivity : BaseActivity<SplashPresenter, SplashContract.View>(), SplashContract.View {

    override fun createLayout(): Int = R.layout.activity_splash

    override fun createPresenter(): SplashPresenter = SplashPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        presenter?.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun openLoginScreen() {
        restartLoginActivity()
    }

}
