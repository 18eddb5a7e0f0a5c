/*
 * Sends the signup fields through UserRestModel.registeruser. The Message reply becomes
 * onSuccessAPI, and any error becomes onFailedAPI. The observer is kept in a CompositeDisposable
 * so onDestroy can stop a pending request.
 */
package id.garnotor.android.feature.register

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Posts the customer signup form (profile/signupuser.php). Results are dropped once output is null.
 */
class RegisterInteractor(var output: RegisterContract.InteractorOutput?) : RegisterContract.Interactor {

    /**
     * A val, so after onDestroy any observer added later is disposed at once.
     */
    private val disposable = CompositeDisposable()

    override fun callRegisterAPI(
        context: Context,
        model: UserRestModel,
        name: String,
        email: String,
        telpon: String,
        password: String,
        alamat: String
    ) {
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessAPI(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Non-REST errors keep 999 and the throwable's own message.
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {}
        }
        // Subscribed before being added; disposing the composite disposes this observer and its
        // upstream.
        model.registeruser(name, email, telpon, password, alamat).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
