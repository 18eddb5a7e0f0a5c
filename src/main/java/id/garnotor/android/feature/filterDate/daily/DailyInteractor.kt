package id.garnotor.android.feature.filterDate.daily

import io.reactivex.disposables.CompositeDisposable

class DailyInteractor(var output : DailyContract.InteractorOutput?) : DailyContract.Interactor {
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        // Replaces the held instance, so onDestroy later acts on the new one.
        disposable = androidx.exifinterface.media.a_2.f(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
