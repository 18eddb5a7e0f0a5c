/*
 * Runs the screen's two network calls and relays their outcomes to output. Each call subscribes a
 * DisposableObserver to an observable from a model class and adds it to the shared
 * CompositeDisposable. onNext forwards the data, onError turns the throwable into a code and a
 * message, and onComplete does nothing. A disposed CompositeDisposable disposes anything added to
 * it later, so after onDestroy only onRestartDisposable makes new calls work.
 */
package id.garnotor.android.feature.registerDriver

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Every callback goes through output?., so setting output to null silently drops results.
 */
class RegisterInteractor(var output: RegisterContract.InteractorOutput?) : RegisterContract.Interactor {

    /**
     * Each observer is added here after subscribing. This lets dispose() in onDestroy or
     * onRestartDisposable reach every pending call.
     */
    private var disposable = CompositeDisposable()

    override fun callRegisterAPI(
        context: Context,
        model: UserRestModel,
        type: String,
        name: String,
        email: String,
        telpon: String,
        password: String,
        alamat: String,
        plate: String,
        brand: String,
        color: String,
        year: String
    ) {
        val observer = object : DisposableObserver<Message>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // 999 stays for any throwable that is not a RestException; its message then
                // becomes text, which reads "null" when the throwable has none.
                var errorCode = 999
                var message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    // A RestException keeps its own code, and a null message falls back to the
                    // fixed text.
                    message = e.message ?: "Terjadi kesalahan"
                    if (message.isEmpty()) message = e.message ?: "Terjadi kesalahan"
                } else message = e.message.toString()
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: Message) {
                output?.onSuccessAPI(response.message)
            }

            override fun onComplete() {}
        }
        model.register(type, name, email, telpon, password, alamat, plate, brand, color, year).subscribeWith(observer)
        // The observer is added after subscribing; if the container were already disposed, it
        // would be disposed at once.
        disposable.add(observer)
    }

    override fun callGetTypeAPI(context: Context, restModel: CityRestModel) {
        val observer = object : DisposableObserver<List<Type>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                val message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    // The type list uses a different fallback text from the registration call.
                    message = e.message ?: "There is an error"
                } else message = e.message.toString()
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<Type>) {
                output?.onSuccessGetType(response)
            }

            override fun onComplete() {}
        }
        restModel.getTypes().subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Drop the pending calls and continue with a fresh container
        disposable.dispose()
        // dispose() on a CompositeDisposable is permanent, hence the new instance.
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // The container is not replaced here, so any call started afterwards is disposed as soon
        // as it is added.
        disposable.dispose()
    }
}
