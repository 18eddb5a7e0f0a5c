/*
 * Makes the food home screen's REST requests and turns each outcome into an InteractorOutput
 * callback. Each call subscribes a DisposableObserver to the stream from the given rest model and
 * adds it to one shared CompositeDisposable, so onDestroy can cancel all outstanding requests at
 * once. Every emitted list goes straight to output, and every error is reduced to a code and a
 * message for onFailedAPI; completion does nothing. Because output is nullable, any result that
 * arrives while it is null is dropped.
 */
package id.garnotor.android.feature.food.home

import android.content.Context

import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class MainFoodInteractor(
    var output: MainFoodContract.InteractorOutput?
) : MainFoodContract.Interactor {
    /**
     * Supplies the session token, read through the Context passed to each call.
     */
    private val appSession: AppSession = AppSession()
    /**
     * var so that onRestartDisposable can swap in a new container; each call adds to whichever
     * container is current at that moment.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        val token = appSession.getToken(context)

        // getToken must return non-null, because !! throws NullPointerException here, before
        // anything is subscribed or reported to output.
        disposable.add(restModel.getsFood(token!!)
                .subscribeWith(object : DisposableObserver<List<Product>>() {
                    override fun onNext(response: List<Product>) {
                        output?.onSuccessGetProduct(response)
                    }

                    // A RestException keeps its errorCode and its message, falling back to "There
                    // is an error" when the message is null. Any other Throwable gets code 999 and
                    // e.message.toString(), so a null message becomes the text "null". Every call
                    // below uses the same mapping.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var code = 999
                        var msg = "There is an error"
                        if (e is RestException) {
                            code = e.errorCode
                            msg = e.message ?: msg

                        } else {
                            msg = e.message.toString()
                        }
                        output?.onFailedAPI(code, msg)
                    }

                    // No-op, so onNext is the only success signal output receives, and a stream
                    // that completes without emitting reports nothing.
                    override fun onComplete() {

                    }
                }))
    }
    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)

        // Same pattern as the product call: it fetches stores and reports them through
        // onSuccessGetResto.
        disposable.add(restModel.getResto(token!!)
            .subscribeWith(object : DisposableObserver<List<Store>>() {
                override fun onNext(response: List<Store>) {
                    output?.onSuccessGetResto(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var code = 999
                    var msg = "There is an error"
                    if (e is RestException) {
                        code = e.errorCode
                        msg = e.message ?: msg

                    } else {
                        msg = e.message.toString()
                    }
                    output?.onFailedAPI(code, msg)
                }

                override fun onComplete() {

                }
            }))
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)

        disposable.add(restModel.getProfileUser(token!!)
            .subscribeWith(object : DisposableObserver<List<User>>() {
                override fun onNext(response: List<User>) {
                    output?.onSuccessGetUser(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var code = 999
                    var msg = "There is an error"
                    if (e is RestException) {
                        code = e.errorCode
                        msg = e.message ?: msg

                    } else {
                        msg = e.message.toString()
                    }
                    output?.onFailedAPI(code, msg)
                }

                override fun onComplete() {

                }
            }))
    }

    /**
     * Calls getProfileUser exactly as callGetUserAPI does and reports through onSuccessGetUser, so
     * output cannot tell which of the two made the request.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)

        disposable.add(restModel.getProfileUser(token!!)
            .subscribeWith(object : DisposableObserver<List<User>>() {
                override fun onNext(response: List<User>) {
                    output?.onSuccessGetUser(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var code = 999
                    var msg = "There is an error"
                    if (e is RestException) {
                        code = e.errorCode
                        msg = e.message ?: msg

                    } else {
                        msg = e.message.toString()
                    }
                    output?.onFailedAPI(code, msg)
                }

                override fun onComplete() {

                }
            }))
    }

    /**
     * The only call that reads no session token; location goes straight to getBanner.
     */
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location: String) {
        disposable.add(
            restModel.getBanner(location)
                .subscribeWith(object : DisposableObserver<List<News>>() {
                    override fun onNext(response: List<News>) {
                        output?.onSuccessGetBanner(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var code = 999
                        var msg = "There is an error"
                        if (e is RestException) {
                            code = e.errorCode
                            msg = e.message ?: msg
                        } else {
                            msg = e.message.toString()
                        }
                        output?.onFailedAPI(code, msg)
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    override fun onRestartDisposable() {
        // Replaces the field with whatever DisposableUtil.restart returns; calls made after this
        // add to that container.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Disposing the CompositeDisposable cancels every observer added to it, and in RxJava any
        // observer added to it afterwards is disposed at once.
        disposable.dispose()
    }
}
