package id.garnotor.android.feature.filterDate.weekly

import io.reactivex.disposables.CompositeDisposable

class WeeklyInteractor(var output: WeeklyContract.InteractorOutput) : WeeklyContract.Interactor {
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        // Replaces the held instance with the one built from it; onDestroy calls d() on whichever
        // is current.
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
