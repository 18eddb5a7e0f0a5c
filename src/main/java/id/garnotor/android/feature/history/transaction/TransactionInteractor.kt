/*
 * Runs the transaction screen's two history requests with RxJava and hands their results or
 * failures to output. Each call reads the session token, subscribes a DisposableObserver to the
 * rest model's Observable and keeps the subscription in one shared CompositeDisposable. Both paths
 * send errors through onFailed. onRestartDisposable swaps in a fresh container so requests can
 * start again, while onDestroy disposes it for good.
 */
package id.garnotor.android.feature.history.transaction

import android.content.Context
import id.garnotor.android.models.transaction.HistoryTransaction
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Loads the transaction history and the invoice search; results and failures go to output.
 */
class TransactionInteractor(var output: TransactionContract.InteractorOutput?) : TransactionContract.Interactor {
    /**
     * A var so onRestartDisposable can replace it. A disposed CompositeDisposable disposes
     * anything added to it at once, so requests started after onDestroy never deliver.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetHistoryAPI(context: Context, restModel: TransactionRestModel, firstDate: String, lastDate: String, status: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<HistoryTransaction>>() {
            override fun onNext(response: List<HistoryTransaction>) {
                output?.onSuccessGetHistory(response)
            }

            override fun onError(e: Throwable) {
                onFailed(e)
            }

            override fun onComplete() {}
        }
        // The session must hold a token: the !! throws before any request is made when getToken
        // gives null.
        disposable.add(restModel.historyTransaction(token!!, firstDate, lastDate, status).subscribeWith(observer))
    }

    override fun callGetSearchAPI(context: Context, restModel: TransactionRestModel, search: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Transaction>>() {
            override fun onNext(response: List<Transaction>) {
                output?.onSuccessGetSearch(response)
            }

            override fun onError(e: Throwable) {
                onFailed(e)
            }

            override fun onComplete() {}
        }
        disposable.add(restModel.searchTransaction(token!!, search).subscribeWith(observer))
    }

    /**
     * A RestException keeps its own code; any other failure is reported as 999.
     */
    private fun onFailed(e: Throwable) {
        e.printStackTrace()
        if (e is RestException) {
            output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
        } else {
            // A failure that is not a RestException and has a null message is reported with the
            // text "null", since toString on a null String gives that.
            output?.onFailedAPI(999, e.message.toString())
        }
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
