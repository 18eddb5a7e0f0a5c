/*
 * Fetches the mart home data (products, store categories, banners, stores and the user profile)
 * through the rest models' reactive calls and reports each result to the InteractorOutput. Every
 * call method follows the same path: read the session token, build the call, subscribe a
 * DisposableObserver whose onNext forwards the list and whose onError maps the throwable to a code
 * and message, then add the observer to one shared CompositeDisposable. onDestroy disposes that
 * composite, which cancels every pending call. Calls made after that need onRestartDisposable
 * first, because an RxJava CompositeDisposable that is already disposed disposes anything added to
 * it straight away.
 */
package id.garnotor.android.feature.mart.home

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.category.Category
import id.garnotor.android.models.category.CategoryRestModel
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
import io.reactivex.observers.DisposableObserver

class MainMartInteractor(
    output: MainMartContract.InteractorOutput
): MainMartContract.Interactor {
    /**
     * Public and nullable: every callback below goes through ?. and is silently dropped while this
     * is null.
     */
    var output: MainMartContract.InteractorOutput? = output
    /**
     * Holds every observer subscribed here; it is a var because onRestartDisposable replaces it.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {
        // The token from getToken is forced with !!, so a session with no token throws here before
        // any request is built.
        val call = restModel
            .getsMart(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<Product>>() {
                override fun onNext(response: List<Product>) {
                    output?.onSuccessGetProduct(response)
                }

                // Error mapping shared by all call methods: a RestException keeps its own
                // errorCode and falls back to "There is an error" when it has no message; any
                // other throwable gets code 999 and e.message.toString(), which is the text "null"
                // when the message is null.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val errorCode: Int
                    val message: String

                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"

                    } else {
                        errorCode = 999
                        message = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, message)
                }

                // Nothing happens on completion; data only reaches the output through onNext.
                override fun onComplete() {}
            }
        // The subscription starts before the observer is added; adding it is what lets onDestroy
        // cancel it.
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * id is sent with the token to getCategoryStore; the presenter passes "General Store".
     */
    override fun callGetCategoryAPI(context: Context, restModel: CategoryRestModel, id: String) {
        val call = restModel
            .getCategoryStore(appSession.getToken(context)!!, id)
        val observer = object : DisposableObserver<List<Category>>() {
                override fun onNext(response: List<Category>) {
                    output?.onSuccessGetCategory(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val errorCode: Int
                    val message: String

                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"

                    } else {
                        errorCode = 999
                        message = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, message)
                }

                override fun onComplete() {}
            }
        call.subscribeWith(observer)
        disposable.add(observer)
    }


    /**
     * The only request here that sends no session token, so context goes unused; location selects
     * the banner set, and the presenter passes "mart".
     */
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location: String) {
        val call = restModel
            .getBanner(location)
        val observer = object : DisposableObserver<List<News>>() {
                override fun onNext(response: List<News>) {
                    output?.onSuccessGetBanner(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val errorCode: Int
                    val message: String

                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"

                    } else {
                        errorCode = 999
                        message = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, message)
                }

                override fun onComplete() {}
            }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * The store list comes from getMart and is reported through onSuccessGetResto.
     */
    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {
        val call = restModel
            .getMart(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<Store>>() {
                override fun onNext(response: List<Store>) {
                    output?.onSuccessGetResto(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val errorCode: Int
                    val message: String

                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"

                    } else {
                        errorCode = 999
                        message = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, message)
                }

                override fun onComplete() {}
            }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val call = restModel
            .getProfileUser(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<User>>() {
                override fun onNext(response: List<User>) {
                    output?.onSuccessGetUser(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val errorCode: Int
                    val message: String

                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"

                    } else {
                        errorCode = 999
                        message = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, message)
                }

                override fun onComplete() {}
            }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Makes the same getProfileUser request as callGetUserAPI and reports through
     * onSuccessGetUser, so the output cannot tell the two results apart; the presenter calls it
     * after a location fix.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val call = restModel
            .getProfileUser(appSession.getToken(context)!!)
        val observer = object : DisposableObserver<List<User>>() {
                override fun onNext(response: List<User>) {
                    output?.onSuccessGetUser(response)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    val errorCode: Int
                    val message: String

                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"

                    } else {
                        errorCode = 999
                        message = e.message.toString()
                    }

                    output?.onFailedAPI(errorCode, message)
                }

                override fun onComplete() {}
            }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Must run before new calls once onDestroy has disposed the composite.
     */
    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Cancels all in-flight calls so no callback reaches output afterwards.
        disposable.dispose()
    }

}
