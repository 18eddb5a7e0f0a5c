/*
 * Sends a store's chosen location to the backend and reports the result to the presenter through
 * InteractorOutput. It also passes on session values read from AppSession. Each save observer is
 * kept in a CompositeDisposable so that onDestroy can cancel pending requests, and
 * onRestartDisposable swaps in the composite returned by DisposableUtil.restart.
 */
package id.garnotor.android.feature.location.delivery

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class DeliveryInteractor(var output: DeliveryContract.InteractorOutput?) : DeliveryContract.Interactor {

    private val appSession: AppSession = AppSession()
    /**
     * Holds every save observer, and is a var because onRestartDisposable reassigns it.
     */
    private var disposable: CompositeDisposable =
        CompositeDisposable()

    override fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String) {
        // The !! means a missing session token throws here, before any request is built or any
        // observer is added.
        val restCall = model.saveLocation(appSession.getToken(context)!!, location, latitude, longitude)
        val restObserver = object : DisposableObserver<Message>() {
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()

                // 999 is the code for any failure that is not a RestException. For example, an
                // IOException gives 999 with its own message, or the text "null" when it has no
                // message.
                var errorCode = 999
                var errorMessage: String
                if (throwable is RestException) {
                    errorCode = throwable.errorCode
                    errorMessage = throwable.message ?: "There is an error"
                } else {
                    errorMessage = throwable.message.toString()
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

            override fun onComplete() {

            }

            override fun onNext(message: Message) {
                // The server's message text, which may be null, is passed on as the success
                // message.
                output?.onSuccessSave(message.message)
            }
        }

        restCall.subscribeWith(restObserver)
        // Adding the observer after subscribing lets onDestroy dispose this request even while it
        // is still running.
        disposable.add(restObserver)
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
        disposable.dispose()
    }

}
