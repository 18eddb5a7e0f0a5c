/*
 * Sends a save-location request for the signed-in user and reports the outcome through
 * InteractorOutput. It also exposes token, level and package values read from AppSession. Each
 * request's observer goes into a CompositeDisposable, so onDestroy can cancel outstanding calls.
 * onRestartDisposable replaces that container with the one returned by DisposableUtil.restart.
 */
package id.garnotor.android.feature.point

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The output is nullable, and callbacks are skipped while it is null.
 */
class PointInteractor(var output: PointContract.InteractorOutput?) : PointContract.Interactor {
    private val appSession = AppSession()
    private var disposable = CompositeDisposable()
    override fun callSaveAPI(
        context : Context,
        model: StoreRestModel,
        location: String,
        latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)
        // The token is force-unwrapped, so a missing stored token throws here before any request
        // is built.
        val request = model.saveLocation(token!!, location,  latitude, longitude)
        val observer = object : DisposableObserver<Message>(){
                override fun onComplete() {

                }

                // A RestException keeps its error code, and uses a generic text when its message
                // is null. Any other throwable is reported with code 999 and its message as text,
                // which becomes "null" when there is no message.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val code: Int
                    val message: String
                    if (e is RestException) {
                        code = e.errorCode
                        message = if (e.message == null)
                            "There is an error"
                        else
                            e.message!!
                    } else {
                        code = 999
                        message = e.message .toString()
                    }
                    output?.onFailedAPI(code, message)
                }

                override fun onNext(response: Message) {
                    // Each emitted Message forwards only its text. onComplete adds nothing
                    // further.
                    output?.onSuccessSave(response.message)
                }

            }
        request.subscribeWith(observer)
        // Tracking the observer lets onDestroy or a restart dispose a request that is still
        // running.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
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
        // A disposed CompositeDisposable disposes anything added to it later. Saves made after
        // this point stop their observer at once unless onRestartDisposable has replaced the
        // container.
        disposable.dispose()
    }
}
