/*
 * Holds the RxJava disposables for the history screen. onDestroy disposes the current
 * CompositeDisposable, and onRestartDisposable replaces the field with whatever
 * DisposableUtil.restart returns for it.
 */
package id.garnotor.android.feature.dataOrder.main

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.utils.AppSession

class HistoryInteractor (var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor{
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }
}
