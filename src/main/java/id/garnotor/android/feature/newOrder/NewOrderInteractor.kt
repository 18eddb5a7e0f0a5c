/*
 * Owns the feature's RxJava subscription container: onRestartDisposable swaps it for the one
 * DisposableUtil returns, and onDestroy disposes whichever container is current.
 */
package id.garnotor.android.feature.newOrder

import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.utils.AppSession

class NewOrderInteractor(var output: NewOrderContract.InteractorOutput) : NewOrderContract.Interactor {

    private val appSession = AppSession()
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
