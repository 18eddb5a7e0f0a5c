/*
 * Reads the session token, level and package through AppSession, and sends a location save request
 * over RxJava, reporting the outcome to the output listener. callSaveAPI subscribes an observer to
 * the model's saveLocation stream and adds it to a shared CompositeDisposable, so onDestroy
 * cancels pending requests. onRestartDisposable swaps that container through DisposableUtil.
 * Output is nullable, so results arriving after it is cleared are dropped.
 */
package id.garnotor.android.feature.location.sendFrom

import io.reactivex.Observable

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class SendFromInteractor(var output: SendFromContract.InteractorOutput?) : SendFromContract.Interactor {

    private val appSession = AppSession()
    private var disposable = CompositeDisposable()

    override fun getToken(context: Context) = appSession.getToken(context)

    override fun getUserLevel(context: Context) = appSession.getLevel(context)

    override fun getUserPaket(context: Context) = appSession.getPackage(context)

    override fun callSaveAPI(
        context: Context,
        model: StoreRestModel,
        location: String,
        latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)
        // Each emitted Message goes to onSuccessSave, and errors go to onFailedAPI with a code and
        // text; completion reports nothing.
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(t: Message) {
                output?.onSuccessSave(t.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                val errorCode: Int
                val errorMessage: String

                // RestException carries the server's code. Any other throwable is reported with
                // code 999 and its message, which becomes the text "null" when absent.
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                } else {
                    errorCode = 999
                    errorMessage = e.message.toString()
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {}

        }

        // A token must be stored before this call, since a null token throws before any request is
        // made.
        val call: Observable<Message> = model.saveLocation(token!!, location, latitude, longitude)
        call.subscribeWith(observer)
        // Adding the observer to the container lets onDestroy dispose it and cancel an in-flight
        // request.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Later subscriptions are added to whatever container DisposableUtil.restart returns.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

}
