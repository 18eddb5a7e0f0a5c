package id.garnotor.android.feature.filterDate.daily

import c7.a_2

class DailyInteractor(var output : DailyContract.InteractorOutput?) : DailyContract.Interactor {
    private var disposable = a_2()

    override fun onRestartDisposable() {
        // Replaces the held instance, so onDestroy later acts on the new one.
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }
}
