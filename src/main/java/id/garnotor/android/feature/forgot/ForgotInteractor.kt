/*
 * Runs the forgot-password request from UserRestModel and reports one result to the output. Every
 * subscription goes into a CompositeDisposable that onDestroy clears.
 */
package id.garnotor.android.feature.forgot

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class ForgotInteractor(var output: ForgotContract.InteractorOutput?) : ForgotContract.Interactor {

    private val disposable = CompositeDisposable()

    override fun callForgotAPI(context: Context, model: UserRestModel, email: String, phone: String) {
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessAPI(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // 999 marks errors that are not a RestException. A RestException brings its own
                // error code, and when its message is null a fixed fallback text is used.
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        model.forgotPassword(email, phone).subscribeWith(observer)
        // Once onDestroy has run, the composite is disposed. An observer added by a later call is
        // then disposed right away and reports nothing.
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
