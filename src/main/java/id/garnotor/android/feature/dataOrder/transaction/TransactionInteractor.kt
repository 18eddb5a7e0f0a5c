/*
 * Fetches the order history of one date for TransactionPresenter. callGetOrderAPI subscribes to
 * the rest model's history call with the session token and reports either the list or a failure to
 * output. Subscriptions are collected in one CompositeDisposable, which onRestartDisposable renews
 * and onDestroy closes.
 */
package id.garnotor.android.feature.dataOrder.transaction

import android.content.Context
import id.garnotor.android.models.transaction.HistoryTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Fetches the orders of one day, all statuses, through the transaction history call.
 */
class TransactionInteractor(var output: TransactionContract.InteractorOutput?) : TransactionContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, date: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<List<HistoryTransaction>>() {
            override fun onNext(response: List<HistoryTransaction>) {
                output?.onSuccessGetOrder(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    // A RestException keeps its own code. Any other throwable becomes 999, with
                    // the text "null" if it has no message.
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    output?.onFailedAPI(999, e.message.toString())
                }
            }

            override fun onComplete() {}
        }
        // A stored session token is required. The date fills both date arguments and the last
        // argument is empty. After onDestroy, the add disposes the subscription at once.
        disposable.add(restModel.historyTransaction(token!!, date, date, "").subscribeWith(observer))
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
