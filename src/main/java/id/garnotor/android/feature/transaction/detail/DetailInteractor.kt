/*
 * Runs the transaction detail and piutang payment calls on TransactionRestModel with the stored
 * session token, then passes each response or error to the output. Every call subscribes a
 * DisposableObserver and adds it to one CompositeDisposable. onDestroy disposes that container,
 * and onRestartDisposable replaces it with a new one. The replacement matters because RxJava
 * disposes anything added to an already disposed CompositeDisposable at once, so later calls would
 * never report back.
 */
package id.garnotor.android.feature.transaction.detail

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.Message
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * The output is nullable and mutable; all callbacks use safe calls, so results are dropped while
 * it is null.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) :
    DetailContract.Interactor {

    /**
     * Holds every pending request so they can be disposed together.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, id: String) {
        // The token must exist before a request is made; a missing token throws at the !! below.
        val token = appSession.getToken(context)

        val detailTransaction = restModel.getDetailTransaction(
            token!!, id
        )
        val observer = object : DisposableObserver<DetailTransaction>() {
            override fun onNext(response: DetailTransaction) {
                // Each emitted detail goes straight to the output.
                output?.onSuccessGetDetail(response)
            }

            override fun onComplete() {

            }

            // RestException keeps its own code and falls back to a default text when it has no
            // message; any other throwable is reported with code 999 and its message as text.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 0
                var messageError: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    messageError = e.message ?: "There is an error"
                } else {
                    messageError = e.message.toString()
                    errorCode = 999
                }
                output?.onFailedAPI(errorCode, messageError)
            }

        }
        detailTransaction.subscribeWith(observer)
        // Adding the observer lets onDestroy or onRestartDisposable cancel a pending request and
        // its callbacks.
        disposable.add(observer)
    }

    override fun callPayPiutangAPI(
        context: Context,
        restModel: TransactionRestModel,
        id: String,
        total: String
    ) {
        val token = appSession.getToken(context)

        val payment = restModel.payPiutang(
            token!!, id, total
        )
        // Mirrors the detail call but forwards only the message field of the payment response.
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessPay(response.message)
            }

            override fun onComplete() {

            }

            // Uses the same error mapping as the detail call: RestException codes pass through,
            // and anything else becomes 999.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 0
                var messageError: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    messageError = e.message ?: "There is an error"
                } else {
                    messageError = e.message.toString()
                    errorCode = 999
                }
                output?.onFailedAPI(errorCode, messageError)
            }

        }
        payment.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // drop the old subscriptions and start with a fresh container
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun getToken(context: Context): String {
        // Throws when the session has no token instead of returning null.
        return appSession.getToken(context)!!
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // After this, new calls are disposed as soon as they are added, unless onRestartDisposable
        // runs first.
        disposable.dispose()
    }
}
