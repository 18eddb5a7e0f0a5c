/*
 * Saves a picked location through the store REST model and passes the result to an output
 * listener. It also reads the session token, level and package for callers. callSaveAPI reads the
 * session token, subscribes an inline observer to saveLocation and adds that observer to one
 * shared CompositeDisposable. onRestartDisposable swaps in a new container, and onDestroy disposes
 * the current one, which cancels pending saves.
 */
package id.garnotor.android.feature.location.pickup

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class LocationInteractor(var output: LocationContract.InteractorOutput?) : LocationContract.Interactor {

    /**
     * Holds every save subscription. It is a var because onRestartDisposable replaces it.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String) {
        val token = appSession.getToken(context)

        val observer = object: DisposableObserver<Message>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorCode: Int
                        val message: String

                        // A RestException keeps its server error code and falls back to a fixed
                        // text when it has no message. Any other throwable gets code 999, and a
                        // null message becomes the text "null" through toString.
                        if (e is RestException) {
                            errorCode = e.errorCode
                            message   = e.message ?: "There is an error"
                        }
                        else {
                            errorCode = 999
                            message = e.message.toString()
                        }

                        output?.onFailedAPI(errorCode, message)
                    }

                    // The Message text is forwarded as the success result, and it may be null.
                    // Completion adds nothing.
                    override fun onNext(response: Message) {
                        output?.onSuccessSave(response.message)
                    }

                    override fun onComplete() {}
                }

        // Subscribe, then keep the observer so it is disposed together with the others
        model
                .saveLocation(token!!, location, latitude, longitude)
                .subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Keeps whatever container DisposableUtil.restart returns, so later saves are tracked by
        // that container.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later. Saves started after this
     * are cancelled at once unless onRestartDisposable has replaced the container first.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
