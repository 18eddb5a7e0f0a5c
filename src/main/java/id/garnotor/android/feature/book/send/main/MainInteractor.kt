/*
 * Runs the screen's network calls and reports their outcome to an output, which is the presenter.
 * Each call reads the session token, builds an observable from the given rest model and subscribes
 * an observer. It keeps that observer in a shared CompositeDisposable, so onDestroy can cancel
 * pending calls. Both observers turn errors into a code and message pair for onFailedAPI.
 */
package id.garnotor.android.feature.book.send.main

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.Message
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.book.Weight
import id.garnotor.android.models.discount.DiscountRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * The output is nullable, and every callback reaches it through a safe call, so setting it to null
 * silences all replies.
 */
class MainInteractor(var output: MainContract.InteractorOutput?): MainContract.Interactor{
    /**
     * onDestroy and onRestartDisposable call dispose() on this. onRestartDisposable then swaps in a new
     * instance, so later observers are added to that one.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun callAddAPI(
        context: Context,
        restModel: DiscountRestModel,
        code: String,
        desc: String,
        jenis: String,
        nominal: String
    ) {
        val token = appSession.getToken(context)

        val request = restModel.add(token!!, code, desc, jenis, nominal)
        val observer = object : DisposableObserver<Message>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        // Errors other than RestException keep code 999. When such a throwable has
                        // no message, the string becomes "null", because the null message is
                        // turned into a string.
                        var code = 999
                        val msg : String

                        // A RestException keeps its own error code, and its message falls back to
                        // a fixed text when missing.
                        if (e is RestException ){
                            code = e.errorCode
                            msg = e.message ?: "There is an error"
                        } else {
                            msg = e.message.toString()
                        }

                        output?.onFailedAPI(code, msg)
                    }

                    override fun onNext(response: Message) {
                        output?.onSuccessAdd(response.message)
                    }

                }
        request.subscribeWith(observer)
        // The observer is added after subscribing. If the composite was already disposed, add
        // disposes the observer at once and its callbacks stop.
        disposable.add(observer)
    }

    override fun callGetWeightAPI(context: Context, restModel: BookRestModel){
        val token = appSession.getToken(context)
        val request = restModel.getWeight(token!!)
        val observer = object : DisposableObserver<List<Weight>>() {
                        override fun onError(e: Throwable) {
                            e.printStackTrace()

                            // Same error mapping as in callAddAPI: 999 with the throwable's
                            // message, unless it is a RestException.
                            var code = 999
                            val msg : String

                            if (e is RestException ){
                                code = e.errorCode
                                msg = e.message ?:"There is an error"
                            } else {
                                msg = e.message.toString()
                            }

                            output?.onFailedAPI(code, msg)
                        }

                        // The whole weight list arrives as one emission and is forwarded as is to
                        // onSuccessGetWeight.
                        override fun onNext(response: List<Weight>) {
                            output?.onSuccessGetWeight(response)
                        }

                        override fun onComplete() {

                        }

                    }
        request.subscribeWith(observer)
        disposable.add(observer)
    }
}
