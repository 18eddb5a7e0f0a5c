package id.garnotor.android.feature.printer

import android.content.Context

import id.garnotor.android.utils.DisposableUtil

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.utils.AppSession

class PrinterInteractor(var output: PrinterContract.InteractorOutput) : PrinterContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * Swaps in whatever DisposableUtil.restart returns for the current disposable; onDestroy then acts on the
     * replacement, not the original.
     */
    override fun onRestartDisposable() {
        disposable = DisposableUtil.restart(disposable)
    }

    override fun getUserPaket(context: Context): String = appSession.getPackage(context)

    override fun onDestroy() {
        disposable.dispose()
    }
}
