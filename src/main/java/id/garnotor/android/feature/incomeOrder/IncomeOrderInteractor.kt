/*
 * Runs the three order requests (fetch, accept and cancel) against the book REST model, each with
 * the session token, and forwards each reply to the output. Every request follows the same path.
 * It builds the observable, then subscribes an observer that maps onNext to the matching success
 * callback and onError to onFailedAPI. It then adds that observer to one CompositeDisposable.
 * onDestroy disposes that container, which stops any reply still pending from reaching the output.
 */
package id.garnotor.android.feature.incomeOrder

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class IncomeOrderInteractor(var output: IncomeOrderContract.InteractorOutput?) :
    IncomeOrderContract.Interactor {
    /**
     * Holds every live request observer. It is a var so onRestartDisposable can swap in the
     * container that DisposableUtil returns.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()

    override fun callCancelAPI(context: Context, restModel: BookRestModel, id: String, type: String) {
        // A missing session token makes the assertion throw before any request is built.
        val token = appSession.getToken(context)!!
        disposable.run {
            val cancel = restModel.getCancel(
                token,
                id,
                type
            )
            val observer = object :
                DisposableObserver<List<Tracking>>() {

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    // A RestException keeps its own code and falls back to a fixed text if it has
                    // no message. Any other error becomes code 999, and a null message becomes the
                    // text "null" through toString.
                    val fault: Pair<Int, String> = if (throwable is RestException) {
                        Pair(
                            throwable.errorCode,
                            throwable.message ?: "There is an error"
                        )
                    } else {
                        Pair(999, throwable.message.toString())
                    }
                    output?.onFailedAPI(fault.first, fault.second)
                }

                // Completion needs no handling because each reply is delivered in onNext.
                override fun onComplete() {
                    //Ignored
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessCancel(response)
                }
            }
            // The observer is added after subscribing. Once the container has been disposed,
            // RxJava disposes any observer added to it at once, so replies after onDestroy are
            // dropped.
            cancel.subscribeWith(observer)
            add(observer)
        }
    }

    override fun callConfirmAPI(context: Context, restModel: BookRestModel, id: String) {
        // Follows the same token rule and error mapping as callCancelAPI; the reply goes to
        // onSuccessAccept.
        val token = appSession.getToken(context)!!
        disposable.run {
            val accept = restModel.getAccept(
                token,
                id
            )
            val observer = object :
                DisposableObserver<List<Tracking>>() {

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    val fault: Pair<Int, String> = if (throwable is RestException) {
                        Pair(
                            throwable.errorCode,
                            throwable.message ?: "There is an error"
                        )
                    } else {
                        Pair(999, throwable.message.toString())
                    }
                    output?.onFailedAPI(fault.first, fault.second)
                }

                override fun onComplete() {
                    //Ignored
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessAccept(response)
                }
            }
            accept.subscribeWith(observer)
            add(observer)
        }
    }

    override fun callTrackingAPI(context: Context, restModel: BookRestModel, id: String) {
        // Fetches the order for display; the reply goes to onSuccessData, and errors are mapped as
        // in callCancelAPI.
        val token = appSession.getToken(context)!!
        disposable.run {
            val data = restModel.getData(
                token,
                id
            )
            val observer = object :
                DisposableObserver<List<Tracking>>() {

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    val fault: Pair<Int, String> = if (throwable is RestException) {
                        Pair(
                            throwable.errorCode,
                            throwable.message ?: "There is an error"
                        )
                    } else {
                        Pair(999, throwable.message.toString())
                    }
                    output?.onFailedAPI(fault.first, fault.second)
                }

                override fun onComplete() {
                    //Ignored
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessData(response)
                }
            }
            data.subscribeWith(observer)
            add(observer)
        }
    }

    /**
     * Uses the same non-null assertion as the request methods.
     */
    override fun getToken(context: Context): String = appSession.getToken(context)!!

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Disposes every added observer; the container stays disposed until onRestartDisposable
        // replaces it.
        disposable.dispose()
    }
}
