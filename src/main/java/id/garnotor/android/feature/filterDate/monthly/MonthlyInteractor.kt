/*
 * Holds the presenter's output callback and a CompositeDisposable; onRestartDisposable replaces it
 * with DisposableUtil.restart's result, and onDestroy disposes the current one.
 */
package id.garnotor.android.feature.filterDate.monthly

import io.reactivex.disposables.CompositeDisposable

class MonthlyInteractor(output: MonthlyContract.InteractorOutput?):MonthlyContract.Interactor {

    var output:MonthlyContract.InteractorOutput? = output
    private var disposable = CompositeDisposable()

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)

    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
