/*
 * Waits the given milliseconds on a Handler, then reports whether a login is needed.
 */
package id.garnotor.android.feature.splash

import android.content.Context
import android.os.Handler
import id.garnotor.android.utils.AppSession

class SplashInteractor(var output: SplashContract.InteractorOutput?) : SplashContract.Interactor {

    private val appSession = AppSession()
    private val handler = Handler()

    override fun delayScreen(context: Context, delay: Long) {
        // The token is read when the delay starts; a null or empty token means a login is needed.
        val token = appSession.getToken(context)
        handler.postDelayed({
            output?.delaySuccess(token.isNullOrEmpty())
        }, delay)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

}
