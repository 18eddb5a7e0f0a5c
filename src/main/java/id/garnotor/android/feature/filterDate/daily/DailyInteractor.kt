/*
 * Holds the daily filter screen's RxJava subscriptions, which can be restarted through
 * DisposableUtil or disposed when the screen is destroyed.
 */
package id.garnotor.android.feature.filterDate.daily

import io.reactivex.disposables.CompositeDisposable

class DailyInteractor(var output : DailyContract.InteractorOutput?) : DailyContract.Interactor {
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
