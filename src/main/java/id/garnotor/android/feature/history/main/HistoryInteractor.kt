package id.garnotor.android.feature.history.main

import c7.a_2

import id.garnotor.android.utils.AppSession

class HistoryInteractor(var output: HistoryContract.InteractorOutput) : HistoryContract.Interactor {
    private var disposable = a_2()
    private val appSession : AppSession = AppSession()

    /**
     * onDestroy acts on whichever disposable this call stored last.
     */
    override fun onRestartDisposable() {
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }

}
