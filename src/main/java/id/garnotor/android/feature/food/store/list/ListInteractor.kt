/*
 * Fetches a store list from StoreRestModel using the session token and reports the outcome to a
 * nullable output. Each call subscribes its own DisposableObserver and adds it to one shared
 * CompositeDisposable. onDestroy can then cancel every pending request at once.
 * onRestartDisposable swaps in the composite returned by DisposableUtil.restart.
 */
package id.garnotor.android.feature.food.store.list

import android.content.Context
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class ListInteractor(output: ListContract.InteractorOutput?) : ListContract.Interactor {

    private var disposable: CompositeDisposable =
            CompositeDisposable()
    private val appSession: AppSession =
            AppSession()
    var output: ListContract.InteractorOutput?

    init {
        this.output = output
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun callGetsAPI(context: Context, restModel: StoreRestModel, feature: String, identity: String) {
        val token = appSession.getToken(context)
        // A stored token is required; a null token throws here, before any request is made.
        val call = restModel.gets(token!!, feature, identity)
        val observer = object : DisposableObserver<List<Store>>() {
            // Each emitted list is forwarded unchanged. If the Observable emits several times, the
            // output receives each list.
            override fun onNext(response: List<Store>) {
                if (output != null) {
                    output!!.onSuccessGets(response)
                }
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Example: a RestException with errorCode 404 and a null message yields (404,
                // "There is an error"). Any other error whose message is "timeout" yields (999,
                // "timeout"). A non-RestException with a null message yields the text "null".
                var code = 999
                var message = e.message.toString()
                if (e is RestException)
                {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }
                if (output != null) {
                    output!!.onFailedAPI(code, message)
                }
            }
        }
        call.subscribeWith(observer)
        // Registering the observer lets onDestroy dispose it. No scheduler is set here, so
        // threading depends on what gets returns.
        disposable.add(observer)
    }


    override fun onDestroy() {
        // A disposed CompositeDisposable immediately disposes anything added later, which is why
        // onRestartDisposable exists.
        disposable.dispose()
    }
}
