/*
 * Sends the request built by CheckInRestModel.add with the session token, invoice code and
 * coordinates, and reports the response or the error to output. Each call's observer goes into one
 * CompositeDisposable, which onDestroy disposes. After that, any observer added is disposed at
 * once unless onRestartDisposable first replaces the container through DisposableUtil.
 */
package id.garnotor.android.feature.checkIn.edit

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.Message
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class DetailCheckInInteractor(var output: DetailCheckInContract.InteractorOutput?) : DetailCheckInContract.Interactor {
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callEditProductAPI(context: Context, model: CheckInRestModel, code: String, latitude: String, longitude: String) {
        val token = appSession.getToken(context)
        // The token is non-null asserted, so a session without a token throws here before any
        // request is made.
        val request = model.add(token!!, code, latitude, longitude)
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Errors that are not RestException get code 999 and the exception's message,
                // which becomes the text "null" when there is none.
                var code: Int = 999
                var message = ""
                if (e is RestException){
                    code = e.errorCode
                    // A RestException without a message falls back to a generic text, and its own
                    // errorCode is kept.
                    message = e.message ?: "There is an error"
                }else{
                    code = 999
                    message = e.message.toString()
                }

                if (output != null) {
                    output?.onFailedAPI(code, message)
                }
            }

            override fun onNext(response: Message) {
                if (output != null) {
                    output?.onSuccessEditProduct(response.message)
                }
            }

            override fun onComplete() {}
        }
        request.subscribeWith(observer)
        // Tracking the observer lets onDestroy cut off its callbacks.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
