package id.garnotor.android.feature.chat.display

import android.content.Context
import c7.a_2
import id.garnotor.android.utils.AppSession

/**
 * Session values are read through AppSession with the caller's context.
 */
class DisplayInteractor(var output: DisplayContract.InteractorOutput) : DisplayContract.Interactor {

    private var appSession = AppSession()
    private var disposable = a_2()

    override fun onRestartDisposable() {
        // The new value replaces the old one, and onDestroy acts on it.
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun getToken(context: Context): String = appSession.getToken(context)

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.d()
    }
}
