/*
 * Holds the history screen's CompositeDisposable. onRestartDisposable replaces it with whatever
 * DisposableUtil.restart returns, and onDestroy disposes the current one.
 */
package id.garnotor.android.feature.history.main

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession : AppSession = AppSession()

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
