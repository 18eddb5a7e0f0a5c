/*
 * Three request kinds share one subscribe helper. Listing and searching both report to
 * onSuccessGetProducts, choosing a variable reports to onSuccessGetProductsVariable, and every
 * failure goes to onFailedAPI. All observers sit in one CompositeDisposable, which
 * onRestartDisposable swaps for a fresh one and onDestroy disposes for good.
 */
package id.garnotor.android.feature.choose.productOrder

import android.content.Context
import id.garnotor.android.models.product.Product
import id.garnotor.android.models.product.ProductRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Runs the product requests of the picker with the session token. The presenter passes its stock
 * filter id first, then the view's type, from, to and date.
 */
class ChooseProductInteractor(var output: ChooseProductContract.InteractorOutput?) : ChooseProductContract.Interactor {

    /**
     * A var so that onRestartDisposable can replace it; a disposed composite would dispose every
     * later request at once.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductsAPI(
        context: Context, model: ProductRestModel,
        id: String?, type: String?, from: String?, to: String?, date: String
    ) {
        subscribe(model.gets(appSession.getToken(context), id, type, from, to, date)) { output?.onSuccessGetProducts(it) }
    }

    override fun callSearchProductAPI(
        context: Context, model: ProductRestModel, query: String,
        id: String?, type: String?, from: String?, to: String?, date: String
    ) {
        subscribe(model.search(appSession.getToken(context), query, id, type, from, to, date)) { output?.onSuccessGetProducts(it) }
    }

    override fun callGetProductsVariableAPI(context: Context, model: ProductRestModel, id_product: String, currentDate: String) {
        subscribe(model.chooseVariable(appSession.getToken(context), id_product, currentDate)) { output?.onSuccessGetProductsVariable(it) }
    }

    /**
     * The out variance lets any Observable of a List subtype be passed. toMutableList gives the
     * callback a new mutable copy of each answer.
     */
    private fun subscribe(call: Observable<out List<Product>>, onSuccess: (MutableList<Product>) -> Unit) {
        val observer = object : DisposableObserver<List<Product>>() {
            override fun onNext(response: List<Product>) {
                onSuccess(response.toMutableList())
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    // Failures other than RestException get code 999, and a null message becomes
                    // the text "null".
                    output?.onFailedAPI(999, e.message.toString())
                }
            }

            override fun onComplete() {
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Cancels every running request so none of them reports afterwards, while calls made later
     * still run.
     */
    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // Unlike onRestartDisposable, no new composite is made, so any request started after this
        // is disposed immediately.
        disposable.dispose()
    }
}
