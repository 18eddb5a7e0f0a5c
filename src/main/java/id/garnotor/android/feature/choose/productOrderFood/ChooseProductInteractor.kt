/*
 * Turns each product request of the picker into an RxJava subscription. Each public call reads the
 * session token, builds the matching Observable from the rest model and passes it with a success
 * callback to subscribe. Both list calls answer through onSuccessGetProducts, variants through
 * onSuccessGetProductsVariable, and every failure through onFailedAPI. All observers share one
 * CompositeDisposable, which onRestartDisposable replaces and onDestroy closes for good.
 */
package id.garnotor.android.feature.choose.productOrderFood

import android.content.Context
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Runs the product requests of the picker with the session token and reports each result or
 * failure to output.
 */
class ChooseProductInteractor(var output: ChooseProductContract.InteractorOutput?) : ChooseProductContract.Interactor {

    /**
     * This is a var because onRestartDisposable swaps in a new container. A disposed
     * CompositeDisposable disposes anything added to it right away.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductsAPI(context: Context, restModel: ProductRestModel, id: String, idStore: String) {
        subscribe(restModel.gets(appSession.getToken(context), id, idStore)) { output?.onSuccessGetProducts(it) }
    }

    override fun callSearchProductAPI(context: Context, restModel: ProductRestModel, search: String, id: String, idStore: String) {
        subscribe(restModel.search(appSession.getToken(context), search, id, idStore)) { output?.onSuccessGetProducts(it) }
    }

    override fun callGetProductsVariableAPI(context: Context, restModel: ProductRestModel, idProduct: String, haveStok: String) {
        subscribe(restModel.chooseVariable(appSession.getToken(context), idProduct, haveStok)) { output?.onSuccessGetProductsVariable(it) }
    }

    private fun subscribe(call: Observable<out List<Product>>, onSuccess: (List<Product>) -> Unit) {
        val observer = object : DisposableObserver<List<Product>>() {
            override fun onNext(response: List<Product>) {
                onSuccess(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // A RestException keeps its own code. Any other throwable is reported as 999 with
                // its message, which reads "null" when it has none.
                if (e is RestException) {
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    output?.onFailedAPI(999, e.message.toString())
                }
            }

            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        // The observer is added after subscribing, so dispose cancels the request and drops its
        // callbacks. After onDestroy the add disposes the new observer at once, so no result
        // reaches output.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
