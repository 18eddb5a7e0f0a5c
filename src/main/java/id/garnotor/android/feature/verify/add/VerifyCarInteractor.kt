/*
 * Runs the verify and type-list requests for the presenter and reports their results back to it.
 * Each call reads the session token, subscribes an observer to the request and adds that observer
 * to one shared CompositeDisposable. onDestroy and onRestartDisposable dispose that holder to
 * cancel pending work. Errors from both requests are mapped the same way into a code and a message
 * before they reach onFailedAPI.
 */
package id.garnotor.android.feature.verify.add

import android.content.Context

import id.garnotor.android.models.Message
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.verify.VerifyRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class VerifyCarInteractor(var output: VerifyCarPresenter) : VerifyCarContract.Interactor {
    /**
     * Once onDestroy has disposed it, RxJava disposes anything added later straight away, so new
     * calls only deliver results after onRestartDisposable.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    /**
     * Calls dispose() on the current holder and then swaps in a new one, so calls made afterwards
     * register with the new holder.
     */
    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun callVerifyAPI(context: Context, model : VerifyRestModel, type: String, photoPath: String?) {
        val token = appSession.getToken(context)

        // A missing token throws NullPointerException here, before any request is built.
        val call = model.add(token!!, type, photoPath)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                var message: String
                var code: Int

                // A RestException keeps its own error code; any other throwable becomes code 999,
                // and a null message turns into the text null through toString.
                when (e) {
                    is RestException -> {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    else -> {
                        message = e.message.toString()
                        code = 999
                    }
                }

                output.onFailedAPI(code, message)
            }

            override fun onNext(response: Message) {
                // Only the response's message text is passed on.
                output.onSuccessAddProduct(response.message)
            }

            override fun onComplete() {}
        }
        // The observer is added after subscribing, so disposing the holder cancels the request and
        // drops any callbacks that have not run yet.
        call.subscribeWith(observer)
        disposable.add(observer)
    }
    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val token = appSession.getToken(context)

        // Needs a non-null token in the same way as callVerifyAPI.
        val call = restModel.getType(token!!)
        val observer = object : DisposableObserver<List<Type>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()

                var message: String
                var code: Int

                // Mapped exactly as in callVerifyAPI.
                when (e) {
                    is RestException -> {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    else -> {
                        message = e.message.toString()
                        code = 999
                    }
                }

                output.onFailedAPI(code, message)
            }

            override fun onNext(response: List<Type>) {
                // Each emitted list is forwarded unchanged.
                output.onSuccessGetType(response)
            }

            override fun onComplete() {}
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // Unlike onRestartDisposable, this leaves the disposed holder in place.
        disposable.dispose()
    }

}
