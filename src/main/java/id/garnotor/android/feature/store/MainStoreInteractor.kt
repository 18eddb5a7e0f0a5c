/*
 * Runs the product and store-profile requests for the store screen and reports to the presenter.
 * Each call subscribes an observer to the rest model's stream using the session token. It adds
 * that observer to one shared CompositeDisposable, so onDestroy cancels every pending request
 * together. Success lists go to the matching success callback. Any error is turned into a code and
 * message for onFailedAPI.
 */
package id.garnotor.android.feature.store

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable, and every callback uses ?. so a null output drops results silently.
 */
class MainStoreInteractor(var output: MainStoreContract.InteractorOutput?):MainStoreContract.Interactor {

    /**
     * A var so onRestartDisposable can replace it. Once disposed, a CompositeDisposable disposes
     * anything added later, so an observer added after onDestroy is disposed as soon as it is
     * added.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel, store: String) {
        val observer = object : DisposableObserver<List<Product>>() {
            override fun onNext(response: List<Product>) {
                output?.onSuccessGetProduct(response)
            }

            override fun onError(e: Throwable) {
                // 999 stays as the code for any error that is not a RestException.
                var code = 999
                var message = ""
                e.printStackTrace()
                when (e) {
                    is RestException -> {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    else -> {
                        // A null message becomes the text "null" here.
                        message = e.message.toString()
                    }
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {

            }
        }
        // The !! throws if the session has no token. The observer is added after subscribing, so
        // it is tracked even while a request is still running.
        restModel.getProduct(appSession.getToken(context)!!, store).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel, store: String) {
        val observer = object : DisposableObserver<List<User>>() {
            override fun onNext(response: List<User>) {
                output?.onSuccessGetUser(response)
            }

            override fun onError(e: Throwable) {
                var code = 999
                var message = ""
                e.printStackTrace()
                when (e) {
                    is RestException -> {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    else -> {
                        message = e.message.toString()
                    }
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {

            }
        }
        restModel.getProfileStore(appSession.getToken(context)!!, store).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // The replacement comes from DisposableUtil.restart.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
