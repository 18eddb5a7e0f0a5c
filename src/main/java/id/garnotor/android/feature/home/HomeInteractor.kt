/*
 * Sends REST requests through rest models passed in by the caller and reads session values through
 * AppSession, then forwards each result or error to an optional HomeContract.InteractorOutput.
 * Each call method follows the same path: it reads a value from the session (usually the token),
 * builds a stream from the rest model, subscribes a DisposableObserver and adds it to the shared
 * CompositeDisposable. The observer turns each emission into one onSuccess callback and turns any
 * error into onFailedAPI with a code and a message. The shared disposable and output are the only
 * state. onDestroy ends every request that is still registered, and onRestartDisposable swaps in a
 * new container.
 */
package id.garnotor.android.feature.home

import android.content.Context
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.order.Order
import id.garnotor.android.models.order.OrderRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Model or business logic like REST call or session preference happen here.
 */
class HomeInteractor : HomeContract.Interactor {
    /**
     * Every read of the token, store type, level, package and device token goes through this one
     * instance, using the Context the caller passes in.
     */
    private val appSession = AppSession()
    /**
     * Every call below registers its result object here through disposable.add, so
     * onRestartDisposable and onDestroy reach all of them through this one field.
     */
    private var disposable: CompositeDisposable
    /**
     * Callbacks read this field at the moment a response arrives, not when the call was made, so
     * reassigning it redirects requests already in flight. Because every use goes through ?., a
     * null output silently drops results and errors, though errors are still printed first.
     */
    var output: HomeContract.InteractorOutput ?= null


    /**
     * This is the only constructor. It creates the CompositeDisposable here, so the field is set
     * before any call method can add to it.
     */
    constructor(output: HomeContract.InteractorOutput?) {
        this.output = output
        disposable = CompositeDisposable()
    }


    /**
     * The token from the session is unwrapped with !!, so a null token throws NullPointerException
     * before any request is built. Every List<User> the stream emits goes to onSuccessChangeAuto.
     */
    override fun callChangeAutoBidAPI(context: Context, restModel: UserRestModel) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .getChangeAuto(token!!)
                .subscribeWith(object : DisposableObserver<List<User>>() {
                    // Every observer in this class uses this same error mapping. A RestException
                    // keeps its own code and message, with "There is an error" when the message is
                    // null. Any other Throwable is reported with code 999 and message.toString(),
                    // so a missing message arrives as the text "null". For example, an IOException
                    // with no message becomes onFailedAPI(999, "null").
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    // Results arrive only through onNext. A stream that completes without emitting
                    // therefore reaches the output through no callback at all.
                    override fun onComplete() {
                    }

                    // This runs once per emission. A stream that emits several lists calls
                    // onSuccessChangeAuto several times.
                    override fun onNext(response: List<User>) {
                        output?.onSuccessChangeAuto(response)
                    }
                }))
    }

    /**
     * The action string goes to getAction unchanged together with the token. Each List<Store> goes
     * to onSuccessGetAction.
     */
    override fun callGetActionAPI(
        context: Context,
        restModel: StoreRestModel,
        action: String
    ) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .getAction(token!!, action)
                .subscribeWith(object : DisposableObserver<List<Store>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Store>) {
                        output?.onSuccessGetAction(response)
                    }
                }))
    }

    /**
     * No session value is read here, so context is unused and no token is needed. The request
     * always passes the fixed argument "home" to getBanner.
     */
    override fun callGetBannerAPI(context: Context, restModel: NewsRestModel) {
        disposable.add (restModel
                .getBanner("home")
                .subscribeWith(object : DisposableObserver<List<News>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<News>) {
                        output?.onSuccessGetBanner(response)
                    }
                }))
    }

    /**
     * The token is unwrapped with !!, just as in the other token-based calls. Each List<Order>
     * goes to onSuccessGetDriver.
     */
    override fun callGetDriverAPI(context: Context, restModel: OrderRestModel) {
        val token = appSession.getToken(context)
        disposable.add (restModel
                .getDriver(token!!)
                .subscribeWith(object : DisposableObserver<List<Order>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Order>) {
                        output?.onSuccessGetDriver(response)
                    }
                }))
    }

    /**
     * The request uses the session's store type instead of the token, so this method has no !! and
     * cannot fail on a missing token.
     */
    override fun callGetNewsAPI(context: Context, restModel: NewsRestModel) {
        val typeStore = appSession.getTypeStore(context)
        disposable.add (restModel
                .getNews(typeStore)
                .subscribeWith(object : DisposableObserver<List<News>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<News>) {
                        output?.onSuccessGetNews(response)
                    }
                }))
    }

    /**
     * The token is unwrapped with !!. Each List<Order> from getNotif goes to onSuccessGetNotif.
     */
    override fun callGetNotifAPI(context: Context, restModel: OrderRestModel) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .getNotif(token!!)
                .subscribeWith(object : DisposableObserver<List<Order>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Order>) {
                        output?.onSuccessGetNotif(response)
                    }
                }))
    }

    /**
     * The token is unwrapped with !!. Each List<Order> from getOrder goes to onSuccessGetOrder.
     */
    override fun callGetOrderAPI(context: Context, restModel: OrderRestModel) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .getOrder(token!!)
                .subscribeWith(object : DisposableObserver<List<Order>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Order>) {
                        output?.onSuccessGetOrder(response)
                    }
                }))
    }

    /**
     * The token is unwrapped with !!. Each List<Order> from getPromo goes to onSuccessGetPromo.
     */
    override fun callGetPromoAPI(context: Context, restModel: OrderRestModel) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .getPromo(token!!)
                .subscribeWith(object : DisposableObserver<List<Order>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Order>) {
                        output?.onSuccessGetPromo(response)
                    }
                }))
    }

    /**
     * The token is unwrapped with !!. Each List<Store> from getStore goes to onSuccessGetStore.
     */
    override fun callGetStoreAPI(context: Context, restModel: StoreRestModel) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .getStore(token!!)
                .subscribeWith(object : DisposableObserver<List<Store>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Store>) {
                        output?.onSuccessGetStore(response)
                    }
                }))
    }

    /**
     * This calls getData, but its results land in onSuccessGetStore, the same callback
     * callGetStoreAPI uses. The output therefore receives both kinds of list through one method
     * and cannot tell them apart by callback.
     */
    override fun callGetUserAPI(context: Context, restModel: StoreRestModel) {
        val token = appSession.getToken(context)
        disposable.add (restModel
                .getData(token!!)
                .subscribeWith(object : DisposableObserver<List<Store>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<Store>) {
                        output?.onSuccessGetStore(response)
                    }
                }))
    }

    /**
     * The search text goes straight to searchByBarcode, together with a token unwrapped with !!.
     * Each List<CheckIn> goes to onSuccessScan.
     */
    override fun callScanAPI(
        context: Context,
        restModel: CheckInRestModel,
        search: String
    ) {
        var token = appSession.getToken(context)
        disposable.add (restModel
                .searchByBarcode(token!!, search)
                .subscribeWith(object : DisposableObserver<List<CheckIn>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()

                        val errCode: Int
                        val errMessage: String
                        if (e is RestException) {
                            errCode = e.getErrorCode()
                            errMessage = e.message ?: "There is an error"
                        } else {
                            errCode = 999
                            errMessage = e.message.toString()
                        }

                        output?.onFailedAPI(errCode, errMessage)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(response: List<CheckIn>) {
                        output?.onSuccessScan(response)
                    }
                }))
    }

    override fun getDeviceToken(
        context: Context,
        restModel: UserRestModel,
        req: RequestLogout
    ) {
        // Unlike the calls above, this token is not checked with !!, so whatever the session
        // returns, null included, is stored as key.
        val token = appSession.getToken(context)
        // The device token is read without a null check as well. Both values are written into the
        // caller's own req object, so req still holds them after this method returns.
        val deviceToken = appSession.getDeviceToken(context)
        req.key = token
        req.token = deviceToken

        // This stream emits a single User rather than a list, and onNext ignores it. A successful
        // request therefore produces no output callback, and only failures reach the output
        // through onFailedAPI.
        disposable.add(restModel.getToken(req)
            .subscribeWith(object : DisposableObserver<User>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val errCode: Int
                    val errMessage: String
                    if (e is RestException) {
                        errCode = e.getErrorCode()
                        errMessage = e.message ?: "There is an error"
                    } else {
                        errCode = 999
                        errMessage = e.message.toString()
                    }

                    output?.onFailedAPI(errCode, errMessage)
                }

                override fun onNext(response: User) {

                }
            }))
    }

    /**
     * This returns the session token directly, and !! throws NullPointerException when the session
     * has none.
     */
    override fun getToken(context: Context): String {
        return appSession.getToken(context)!!
    }

    /**
     * Swaps in the object DisposableUtil.restart returns for the current one. Calls made after
     * this register with the replacement.
     */
    override fun onRestartDisposable() {
        // onDestroy disposes only the object this field holds at that moment, so the swap decides
        // which requests a later onDestroy can reach.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getUserLevel(context: Context): String {
        // The session value is returned unchanged, with no checking or default applied here.
        return appSession.getLevel(context)
    }

    override fun getUserPackage(context: Context): String {
        // The session value is returned unchanged, just like getUserLevel.
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // Disposing the CompositeDisposable disposes every observer added to it. In RxJava, an
        // observer added to an already disposed CompositeDisposable is disposed at once, so any
        // call made after this, without onRestartDisposable, is cancelled immediately.
        disposable.dispose()
    }
}
