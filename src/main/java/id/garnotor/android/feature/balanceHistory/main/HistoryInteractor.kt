/*
 * Holds a CompositeDisposable for this screen's subscriptions. onRestartDisposable replaces it
 * with the result of DisposableUtil.restart, and onDestroy disposes whichever instance is current.
 */
package id.garnotor.android.feature.balanceHistory.main

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput?) : HistoryContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()


    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
