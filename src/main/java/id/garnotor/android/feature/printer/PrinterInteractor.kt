package id.garnotor.android.feature.printer

import android.content.Context

import androidx.exifinterface.media.a_2

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.utils.AppSession

class PrinterInteractor(var output: PrinterContract.InteractorOutput) : PrinterContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * Swaps in whatever a_2.f returns for the current disposable; onDestroy then acts on the
     * replacement, not the original.
     */
    override fun onRestartDisposable() {
        disposable = a_2.f(disposable)
    }

    override fun getUserPaket(context: Context): String = appSession.getPackage(context)

    override fun onDestroy() {
        disposable.dispose()
    }
}
