/*
 * Sends a chosen location to the backend and reads the stored session values (token, level,
 * package) for the screen. callSaveAPI takes the token from AppSession and subscribes an observer
 * to StoreRestModel.saveLocation. It turns the reply into onSuccessSave and any error into
 * onFailedAPI on the nullable output. Every observer goes into one CompositeDisposable, so
 * onDestroy cancels all pending saves at once.
 */
package id.garnotor.android.feature.location.sendTo

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable, so if it is null, results and errors are dropped without a call.
 */
class SendToInteractor(var output: SendToContract.InteractorOutput?) : SendToContract.Interactor {


    private var appSession: AppSession = AppSession()
    /**
     * This is a var because onRestartDisposable swaps in whatever DisposableUtil.restart returns.
     * A disposed CompositeDisposable disposes anything added to it later right away.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }


    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }

    override fun callSaveAPI(
        context: Context,
        model: StoreRestModel,
        location: String,
        latitude: String,
        longitude: String
    ) {

        val token = appSession.getToken(context)
        // onComplete does nothing, so the view hears about a save only through onNext or onError.
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessSave(response.message);
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var errorCode: Int
                var message: String

                // A RestException keeps its own code, and a null message becomes the fixed
                // fallback text. Any other Throwable gets code 999 and message.toString(), so an
                // exception with no message shows "null".
                when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    else -> {
                        errorCode = 999
                        message = e.message.toString()
                    }
                }
                output?.onFailedAPI(errorCode, message)


            }

            override fun onComplete() {

            }
        }
        // subscribeWith returns the same observer that is then added, so onDestroy can cancel a
        // save that is still running.
        model.saveLocation(token!!, location, latitude, longitude).subscribeWith(observer)
        disposable.add(observer)
    }

}
