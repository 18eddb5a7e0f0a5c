/*
 * Sends the balance-history and search requests through TransactionRestModel and passes results to
 * output. Each call reads the session token, subscribes a DisposableObserver and keeps it in a
 * CompositeDisposable, so that onDestroy can cut off pending responses. Both calls turn errors
 * into one code and message for output.onFailedAPI.
 */
package id.garnotor.android.feature.balanceHistory.transaction

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.transaction.HistoryTransaction
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class TransactionInteractor constructor(var output: TransactionContract.InteractorOutput?): TransactionContract.Interactor {
    /**
     * Tracks every observer subscribed here. onRestartDisposable replaces it and onDestroy
     * disposes it.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession =
        AppSession()

    /**
     * awal and akhir are sent as given, together with the status id and the store type read from
     * the session. The presenter passes date strings here, and an empty id for its All filter.
     */
    override fun callGetHistoryAPI(context: Context, restModel: TransactionRestModel, awal:String, akhir:String, status:String){
        val token = appSession.getToken(context)
        val typeStore = appSession.getTypeStore(context)
        val call = restModel.historyBalance(token!!,awal,akhir,status,typeStore)
        val observer = object :
            DisposableObserver<List<HistoryTransaction>>() {
            // Every failure becomes one code and message pair. A RestException keeps its own error
            // code and gets a generic text if it has no message; any other throwable uses code
            // 999.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var msg = ""
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message?:"There is an error"
                } else {
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onNext(response: List<HistoryTransaction>) {
                // Each emitted list goes straight to output, and nothing happens while output is
                // null.
                output?.onSuccessGetHistory(response)
            }

            override fun onComplete() {}
        }
        call.subscribeWith(observer)
        // Adding the observer lets onDestroy dispose it, so a response that arrives after that no
        // longer reaches output.
        disposable.add(observer)
    }

    /**
     * Same token rule and error mapping as the history call; only the search text is sent.
     */
    override fun callGetSearchAPI(context: Context, restModel: TransactionRestModel, search: String) {
        val token = appSession.getToken(context)
        val call = restModel.searchBalance(token!!,search)
        val observer = object :
            DisposableObserver<List<Transaction>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var code = 999
                var msg = ""
                if (e is RestException) {
                    code = e.errorCode
                    msg = e.message?:"There is an error"
                } else {
                    msg = e.message.toString()
                }
                output?.onFailedAPI(code, msg)
            }

            override fun onNext(response: List<Transaction>) {
                output?.onSuccessGetSearch(response)
            }

            override fun onComplete() {}
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // The returned container replaces the field, so later calls are tracked by it and
        // onDestroy disposes that one instead.
        this.disposable = id.garnotor.android.utils.DisposableUtil.restart(this.disposable)
    }

    override fun onDestroy() {
        // A disposed CompositeDisposable disposes any observer added to it later, so calls made
        // after this are cut off unless onRestartDisposable swaps the container first.
        this.disposable.dispose()
    }
}
