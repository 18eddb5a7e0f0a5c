/*
 * Sends a store's location save request through the rest model using the session token, and
 * reports the result to the presenter through the output callbacks. Each request's observer is
 * added to a composite disposable. onRestartDisposable replaces that composite, and onDestroy
 * disposes it. The other getters read the token, level and package straight from AppSession.
 */
package id.garnotor.android.feature.location.destination

import android.content.Context

import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class DestinationInteractor (var output: DestinationContract.InteractorOutput?): DestinationContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String) {
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<Message>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val code: Int
                        val message: String
                        // A RestException brings its own error code. Any other throwable is
                        // reported with code 999 and its message text, which becomes the string
                        // "null" when the message is null.
                        if (e is RestException) {
                            code = e.errorCode
                            message = e.message ?: "There is an error"
                        } else {
                            code = 999
                            message = e.message.toString()
                        }
                        output?.onFailedAPI(code, message)
                    }

                    override fun onNext(response: Message) {
                        output?.onSuccessSave(response.message)
                    }

                    override fun onComplete() {
                    }

                }
        // token!! throws a NullPointerException when no token is stored, so no request is sent and
        // onFailedAPI is never called.
        model.saveLocation(token!!, location, latitude, longitude).subscribeWith(observer)
        // Tracking the observer lets onDestroy dispose it while a request is in flight, so its
        // callbacks stop reaching the presenter.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Later saves are added to the returned composite, because it replaces the field.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
