/*
 * Runs the add-on, product-variable and product-detail requests with RxJava and passes each result
 * to output. Every request reads the session token from AppSession, subscribes a
 * DisposableObserver and adds it to one shared CompositeDisposable, so a single dispose cancels
 * them all. Response lists go to the matching onSuccess method, and any error is turned into a
 * code and a message for onFailedAPI. No schedulers are applied here, so threading follows the
 * Observables that the rest models return.
 */
package id.garnotor.android.feature.food.main

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.addOn.AddOn
import id.garnotor.android.models.addOn.AddOnRestModel
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * A null output ignores every result.
 */
class OrderInteractor (var output: OrderContract.InteractorOutput?): OrderContract.Interactor {

  /**
   * This is a var because onRestartDisposable swaps in a new container; a disposed
   * CompositeDisposable disposes anything added to it later.
   */
  private var disposable = CompositeDisposable()
  private val appSession = AppSession()

  override fun onRestartDisposable() {
    // Drop the running calls and start over with a fresh container
    disposable.dispose()
    disposable = CompositeDisposable()
  }

  override fun onDestroy() {
    disposable.dispose()
  }

  override fun callGetAddonAPI(context: Context, restModel: AddOnRestModel, id_product: String, id: Int) {
    // getToken must return a token, because the !! throws before any request is made.
    val call: Observable<List<AddOn>> = restModel.gets(appSession.getToken(context)!!, id_product, id)
    val observer = object : DisposableObserver<List<AddOn>>() {
      override fun onNext(response: List<AddOn>) {
        output?.onSuccessGetAddon(response)
      }

      override fun onError(e: Throwable) {
        e.printStackTrace()
        // Example: a RestException with no message gives its errorCode and "There is an error",
        // and an IllegalStateException with no message gives 999 and "null".
        output?.onFailedAPI(if (e is RestException) e.errorCode else 999, if (e is RestException) e.message ?: "There is an error" else e.message.toString())
      }

      // The whole list arrives in onNext, so there is nothing to do on completion.
      override fun onComplete() {

      }
    }
    call.subscribeWith(observer)
    // The observer is added once subscribed, so a later dispose also cancels this request.
    disposable.add(observer)
  }

  override fun callGetProductsDetailAPI(context: Context, restModel: ProductRestModel, id_product: String) {
    val call: Observable<List<Product>> = restModel.chooseDetail(appSession.getToken(context)!!, id_product)
    val observer = object : DisposableObserver<List<Product>>() {
      override fun onNext(response: List<Product>) {
        output?.onSuccessGetProductsDetail(response)
      }

      override fun onError(e: Throwable) {
        e.printStackTrace()
        output?.onFailedAPI(if (e is RestException) e.errorCode else 999, if (e is RestException) e.message ?: "There is an error" else e.message.toString())
      }

      override fun onComplete() {

      }
    }
    call.subscribeWith(observer)
    disposable.add(observer)
  }

  override fun callGetProductsVariableAPI(context: Context, restModel: ProductRestModel, id_product: String, haveStok: String) {
    // The value passed as haveStok goes to chooseVariable as its third argument.
    val call: Observable<List<Product>> = restModel.chooseVariable(appSession.getToken(context)!!, id_product, haveStok)
    val observer = object : DisposableObserver<List<Product>>() {
      override fun onNext(response: List<Product>) {
        output?.onSuccessGetProductsVariable(response)
      }

      override fun onError(e: Throwable) {
        e.printStackTrace()
        output?.onFailedAPI(if (e is RestException) e.errorCode else 999, if (e is RestException) e.message ?: "There is an error" else e.message.toString())
      }

      override fun onComplete() {

      }
    }
    call.subscribeWith(observer)
    disposable.add(observer)
  }
}
