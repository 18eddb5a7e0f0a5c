/*
 * Makes the pharmacy home screen's network calls and forwards each result to output. Every call
 * method builds an RxJava request from a model and subscribes a DisposableObserver to it. The
 * observer maps emissions to an onSuccess callback and errors to onFailedAPI, and it is added to
 * one shared CompositeDisposable. onDestroy disposes that composite, which cancels pending calls,
 * and onRestartDisposable replaces it. Every call except the banner call reads the session token
 * first.
 */
package id.garnotor.android.feature.pharmacy.home

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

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

/**
 * output may be null. Every callback uses ?., so results are dropped silently while it is null.
 */
class MainPharmacyInteractor(var output: MainPharmacyContract.InteractorOutput?)
    : MainPharmacyContract.Interactor {

    /**
     * Declared var because onRestartDisposable replaces it. Every subscription made by this class
     * is added here.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()


    override fun callGetProductAPI(context: Context, restModel: ProductRestModel) {

        // getToken must return non-null, because the !! throws before any request is made if it
        // returns null.
        val token = appSession.getToken(context)
        val request = restModel.getsDrugs(token!!)
        val subscriber = object : DisposableObserver<MutableList<Product>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A non-RestException gets code 999 and e.message.toString(), which is the
                    // text "null" when the message is null. A RestException keeps its own
                    // errorCode, and a null message becomes "There is an error". For example, a
                    // plain exception with message "timeout" reports (999, "timeout").
                    var errorCode = 999
                    var errorMessage = e.message.toString()
                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = if (e.message != null) {
                            e.message!!
                        } else {
                            "There is an error"
                        }
                    }
                    output?.onFailedAPI(errorCode, errorMessage)
                }

                // Completion needs no action, since only onNext and onError report.
                override fun onComplete() {
                }

                override fun onNext(response: MutableList<Product>) {
                    output?.onSuccessGetProduct(response)
                }
            }
        // Subscribing starts the request, and adding the observer to the composite lets onDestroy
        // cancel it.
        request.subscribeWith(subscriber)

        disposable.add(subscriber)
    }

    override fun callGetRestoAPI(context: Context, restModel: StoreRestModel) {

        val token = appSession.getToken(context)
        // Follows the same flow as callGetProductAPI, but it requests pharmacy stores and reports
        // through onSuccessGetResto.
        val request = restModel.getPharmacy(token!!)
        val subscriber = object : DisposableObserver<MutableList<Store>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage = e.message.toString()
                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = if (e.message != null) {
                            e.message!!
                        } else {
                            "There is an error"
                        }
                    }
                    output?.onFailedAPI(errorCode, errorMessage)
                }
                override fun onComplete() {
                }

                override fun onNext(response: MutableList<Store>) {
                    output?.onSuccessGetResto(response)
                }
            }
        request.subscribeWith(subscriber)

        disposable.add(subscriber)
    }

    override fun callGetUserAPI(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)
        // Each emitted profile list goes to onSuccessGetUser, and errors are mapped exactly as in
        // callGetProductAPI.
        val request = restModel.getProfileUser(token!!)
        val subscriber = object : DisposableObserver<List<User>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage = e.message.toString()
                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = if (e.message != null) {
                            e.message!!
                        } else {
                            "There is an error"
                        }
                    }
                    output?.onFailedAPI(errorCode, errorMessage)
                }
                override fun onComplete() {
                }

                override fun onNext(response: List<User>) {
                    output?.onSuccessGetUser(response)
                }
            }
        request.subscribeWith(subscriber)

        disposable.add(subscriber)
    }

    /**
     * Issues the same profile request with the same callbacks as callGetUserAPI. Nothing here
     * reads or stores a device token.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel) {
        val token = appSession.getToken(context)
        val request = restModel.getProfileUser(token!!)
        val subscriber = object : DisposableObserver<List<User>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage = e.message.toString()
                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = if (e.message != null) {
                            e.message!!
                        } else {
                            "There is an error"
                        }
                    }
                    output?.onFailedAPI(errorCode, errorMessage)
                }
                override fun onComplete() {
                }

                override fun onNext(response: List<User>) {
                    output?.onSuccessGetUser(response)
                }
            }
        request.subscribeWith(subscriber)

        disposable.add(subscriber)
    }
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location:String) {

        // No token is read, and only the given string goes to the banner request.
        val request = restModel.getBanner(location)
        val subscriber = object : DisposableObserver<List<News>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var errorCode = 999
                    var errorMessage = e.message.toString()
                    if (e is RestException) {
                        errorCode = e.errorCode
                        errorMessage = if (e.message != null) {
                            e.message!!
                        } else {
                            "There is an error"
                        }
                    }
                    output?.onFailedAPI(errorCode, errorMessage)
                }
                override fun onComplete() {
                }

                override fun onNext(response: List<News>) {
                    output?.onSuccessGetBanner(response)
                }
            }
        request.subscribeWith(subscriber)

        disposable.add(subscriber)
    }
    override fun onRestartDisposable() {
        // Swaps in the composite returned by DisposableUtil.restart, so later calls add their
        // observers to that one.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Cancels every tracked request. A disposed CompositeDisposable disposes anything added to
        // it later straight away, so calls made after this are cancelled unless the composite is
        // replaced first.
        disposable.dispose()
    }
}
