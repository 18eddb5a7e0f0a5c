/*
 * Fetches a transaction's detail and hands the outcome to the presenter's output. It reads the
 * token from the session, subscribes an observer to restModel's observable and keeps that observer
 * in a CompositeDisposable. A response is forwarded as is, and any error is turned into a code and
 * a message. onRestartDisposable swaps the container, and onDestroy disposes it, which cancels a
 * request still pending.
 */
package id.garnotor.android.feature.transaction.success

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.observers.DisposableObserver

import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession

class SuccessInteractor(var output: SuccessContract.InteractorOutput?) : SuccessContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, id: String) {
        // If the session holds no token, token!! throws NullPointerException before anything
        // subscribes.
        val token = appSession.getToken(context)
        val disposable = this.disposable
        val observer = object : DisposableObserver<DetailTransaction>() {
            override fun onComplete() {

            }

            override fun onNext(response: DetailTransaction) {
                output?.onSuccessGetDetail(response)
            }

            // A RestException keeps its own code, with a default message when its message is null.
            // Any other error gets code 999 and its message text.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }
        }
        restModel.getDetailTransaction(token!!, id).subscribe(observer)
        // Tracking the observer lets onDestroy cancel the request through the container.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Calls made after this use the container returned by DisposableUtil.restart.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
