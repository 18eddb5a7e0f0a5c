/*
 * Reads the token, level and package from an AppSession for a given Context, and owns a
 * CompositeDisposable for this screen's subscriptions.
 */
package id.garnotor.android.feature.chat.display

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.utils.AppSession

class DisplayInteractor(var output: DisplayContract.InteractorOutput) : DisplayContract.Interactor {

    private var appSession = AppSession()
    private var disposable = CompositeDisposable()

    /**
     * The field is replaced by whatever DisposableUtil.restart returns, so later additions go to
     * that instance.
     */
    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getToken(context: Context): String = appSession.getToken(context)

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    /**
     * Called from DisplayPresenter.onDestroy; once a CompositeDisposable is disposed, anything
     * added to it later is disposed at once.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
