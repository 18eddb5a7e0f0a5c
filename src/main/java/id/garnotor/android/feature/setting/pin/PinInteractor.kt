/*
 * Sends the PIN change with the session token and forwards the outcome to the presenter. Each
 * request is added to a CompositeDisposable that onDestroy disposes. onRestartDisposable swaps in
 * a new container once the old one is disposed, because a disposed CompositeDisposable immediately
 * disposes anything added later.
 */
package id.garnotor.android.feature.setting.pin

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class PinInteractor(var output: PinContract.InteractorOutput?) : PinContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callUpdateAPI(context: Context, model: UserRestModel, lama: String, baru: String) {
        val token = appSession.getToken(context)
        disposable.add(model.changePin(token!!, lama, baru).subscribeWith(object : DisposableObserver<Message>() {
            override fun onComplete() {
            }

            override fun onNext(response: Message) {
                // The server's message text becomes the success message.
                output?.onSuccessAPI(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                // A RestException keeps its server code and falls back to a default text when it
                // has no message. Any other error becomes code 999, and its text reads "null" when
                // it has no message.
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = "${e.message}"
                }
                output?.onFailedAPI(code, message)
            }

        }))
    }

    override fun onRestartDisposable() {
        disposable = if (disposable.isDisposed) CompositeDisposable() else disposable
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
