/*
 * Serves session values (token, level, package) by reading AppSession with the caller's Context,
 * and owns a CompositeDisposable for reactive work. onRestartDisposable swaps in the container
 * returned by DisposableUtil.restart, and onDestroy disposes whichever container is current.
 */
package id.garnotor.android.feature.chat.contact

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.utils.AppSession

class ContactInteractor(var output: ContactContract.InteractorOutput) : ContactContract.Interactor {

    private val appSession = AppSession()

    /**
     * A var, because onRestartDisposable replaces the instance rather than clearing it.
     */
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getToken(context: Context): String {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
