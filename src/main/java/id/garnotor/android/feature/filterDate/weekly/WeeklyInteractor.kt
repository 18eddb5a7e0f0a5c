package id.garnotor.android.feature.filterDate.weekly

import io.reactivex.disposables.CompositeDisposable

class WeeklyInteractor(var output: WeeklyContract.InteractorOutput) : WeeklyContract.Interactor {
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        // Replaces the held instance with the one built from it; onDestroy calls dispose() on
        // whichever is current.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
