/*
 * Fetches one topup's detail over RxJava and reports the result to an InteractorOutput, normally
 * SuccessPresenter. Each request's observer goes into a CompositeDisposable, so onDestroy can
 * cancel any requests still in flight.
 */
package id.garnotor.android.feature.transaction.successTopup

import android.content.Context

import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class SuccessInteractor(var output: SuccessContract.InteractorOutput?) : SuccessContract.Interactor {
    private val appSession: AppSession = AppSession()
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String) {
        // A null token throws from !! before any request is added.
        val token = appSession.getToken(context)

        // The let block subscribes the observer and returns it, so the composite holds the
        // subscription.
        disposable.add(restModel.getDetailTopup(token!!, code).let {
            val observer = object : DisposableObserver<DetailTransaction>() {
                override fun onNext(data: DetailTransaction) {
                    output?.onSuccessGetDetail(data)
                }

                // Errors that are not RestException are reported as code 999 with their message
                // text. A RestException keeps its own code, and a null message becomes "There is
                // an error".
                override fun onError(ex: Throwable) {
                    ex.printStackTrace()
                    var code = 999
                    var message = ex.message.toString()
                    if (ex is RestException) {
                        code = ex.errorCode
                        message = ex.message ?: "There is an error"
                    }
                    output?.onFailedAPI(code, message)
                }

                // Nothing is needed here, since onNext already delivered the result.
                override fun onComplete() {

                }
            }
            it.subscribeWith(observer)
            observer
        })
    }

    override fun onRestartDisposable() {
        // Swaps in the composite that restart returns, and later requests are added to that one.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Disposed observers stop receiving events, so no callback reaches the view afterwards.
        disposable.dispose()
    }
}
