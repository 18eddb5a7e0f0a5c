/*
 * Sends one password change per call, choosing the call by the stored account type, and reports
 * the server message or a mapped error to output; every subscription is kept so onDestroy can
 * cancel it.
 */
package id.garnotor.android.feature.setting.password

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class PasswordInteractor(var output: PasswordContract.InteractorOutput?) : PasswordContract.Interactor {

    private val disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callUpdateAPI(context: Context, model: UserRestModel, lama: String, baru: String) {
        val token = appSession.getToken(context)
        // Only a stored type of exactly "driver" uses changePasswordDriver.
        val call = if (appSession.getTypeStore(context) == "driver") model.changePasswordDriver(token, lama, baru)
        else model.changePassword(token, lama, baru)
        disposable.add(call.subscribeWith(object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessAPI(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors that are not RestException get code 999 and e.message as text, where a
                // null message becomes "null".
                var code = 999
                var message = e.message.toString()
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }))
    }

    override fun onDestroy() {
        // Cancels calls still running so no answer reaches a closed presenter.
        disposable.dispose()
    }
}
