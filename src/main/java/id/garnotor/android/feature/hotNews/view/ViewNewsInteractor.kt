package id.garnotor.android.feature.hotNews.view

import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.utils.AppSession

class ViewNewsInteractor(
   var output: ViewNewsContract.InteractorOutput?
): ViewNewsContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * disposable is replaced by the result of DisposableUtil.restart, so later work must use the
     * new instance.
     */
    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
