package id.garnotor.android.feature.filterDate.weekly

import c7.a_2

class WeeklyInteractor(var output: WeeklyContract.InteractorOutput) : WeeklyContract.Interactor {
    private var disposable = a_2()

    override fun onRestartDisposable() {
        // Replaces the held instance with the one built from it; onDestroy calls d() on whichever
        // is current.
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.d()
    }
}
