package id.garnotor.android.feature.newOrder

import c7.a_2
import id.garnotor.android.utils.AppSession

class NewOrderInteractor(var output: NewOrderContract.InteractorOutput) : NewOrderContract.Interactor {

    private val appSession = AppSession()
    private var disposable = a_2()

    /**
     * Reassigns the disposable, so onDestroy releases whichever instance is current.
     */
    override fun onRestartDisposable() {
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }
}
