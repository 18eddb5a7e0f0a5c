/*
 * Sends the detail screen's booking, tracking, order and device-token requests through the
 * passed-in rest models and hands each result to a matching callback on the output. Each call
 * method reads the session token from AppSession, builds a DisposableObserver, subscribes it to
 * the model's observable, then adds it to one shared CompositeDisposable. Every observer turns a
 * failure into an error code and message and reports it through onFailedAPI; onComplete does
 * nothing. onDestroy disposes that container, which cancels the observers still held in it, and
 * onRestartDisposable replaces it.
 */
package id.garnotor.android.feature.book.detail

import android.content.Context
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * The constructor argument is stored in the mutable output field below, so the receiver of results
 * can be swapped later.
 */
class DetailInteractor(output: DetailContract.InteractorOutput?) : DetailContract.Interactor {

    /**
     * Nullable and public. Every observer calls it with ?. when an event arrives, not when the
     * request starts, so results arriving while it is null are dropped silently.
     */
    var output: DetailContract.InteractorOutput? = output

    /**
     * Holds no request state itself; each read goes through the Context passed to the calling
     * method.
     */
    private val appSession : AppSession = AppSession()

    /**
     * Shared by every call method. It keeps each in-flight observer so that one dispose call stops
     * them all.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()


    override fun onRestartDisposable() {
        // Replaces the field with what DisposableUtil.restart returns. Observers registered after this go to the
        // returned instance.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    /**
     * May return null. The call methods below use !! on this same value, so a missing token throws
     * there.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    /**
     * This getter and getUserPaket return non-null Strings straight from AppSession, unlike
     * getToken.
     */
    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }


    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    /**
     * Requests the tracking list for id using the store type from AppConstant.TYPESTORE. A
     * successful list goes to onSuccessData.
     */
    override fun callDataAPI(context: Context, restModel: BookRestModel, id: String) {
        val key = appSession.getToken(context)
        val store = AppConstant.TYPESTORE.getTypeData()
        val observer = object : DisposableObserver<List<Tracking>>(){
                override fun onComplete() {

                }

                // The same mapping appears in every observer: a RestException keeps its own
                // errorCode, and anything else is reported with code 999.
                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        // Falls back to a fixed text only when the RestException has no message.
                        message = e.message ?: "There is an error"
                    } else {
                        // Calling toString on a null message yields the text "null". For example,
                        // an exception without a message reaches onFailedAPI as (999, "null").
                        message = e.message.toString()
                        errorCode = 999
                    }
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessData(response)
                }

            }
        // If no token is stored, key!! throws NullPointerException right here in the caller. The
        // request is never sent and onFailedAPI is not called.
        restModel.getTracking(key!!, store, id).subscribeWith(observer)
        // Added after subscribing. In RxJava, adding to an already disposed CompositeDisposable
        // disposes the observer at once, so after onDestroy no result reaches output until the
        // container is replaced.
        disposable.add(observer)
    }

    /**
     * Writes the token into req before sending, so the caller's object is changed. No !! is used
     * here, so a null token is sent rather than thrown.
     */
    override fun callGetOrderAPI(
        context: Context,
        restModel: TransactionRestModel,
        req: RequestTransaction
    ) {
        req.key = appSession.getToken(context)
        val observer = object : DisposableObserver<Order>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    } else {
                        message = e.message.toString()
                        errorCode = 999
                    }
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: Order) {
                    output?.onSuccessOrder(response)
                }

            }
        // A successful Order goes to onSuccessOrder. Failures take the shared onFailedAPI path.
        restModel.orderDirect(req).subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Requests the finish step for an invoice. The tracking list that comes back goes to
     * onSuccessGetFinis.
     */
    override fun callFinishAPI(context: Context, restModel: BookRestModel, no_invoice: String?) {
        val key = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Tracking>>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    } else {
                        message = e.message.toString()
                        errorCode = 999
                    }
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessGetFinis(response)
                }

            }
        // Both key and no_invoice are forced non-null. A null no_invoice throws before the request is
        // built, not through onError.
        restModel.getFinish(key!!, no_invoice!!).subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Sends the route and price details to getDetail. The Book list that comes back goes to
     * onSuccessGetData.
     */
    override fun callGetDataAPI(
        context: Context,
        restModel: BookRestModel,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        latitude: String,
        longitude: String,
        no_invoice: String?
    ) {
        val key = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Book>>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    } else {
                        message = e.message.toString()
                        errorCode = 999
                    }
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetData(response)
                }

            }
        // no_invoice may be null and is passed through unchanged. No argument is checked here before
        // sending.
        restModel.getDetail(key!!, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type,latitude, longitude, no_invoice).subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Same flow as callGetDataAPI, with added fields for the receiver, the goods, the fee and the
     * total number of drivers. Results go to onSuccessGetDataSend.
     */
    override fun callGetDataSendAPI(
        context: Context,
        restModel: BookRestModel,
        totaldriver: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        receiver: String,
        phonereceiver: String,
        name_goods: String,
        name_weigth: String,
        fee: String,
        latitude: String,
        longitude: String,
        no_invoice: String?
    ) {
        val key = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Book>>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    } else {
                        message = e.message.toString()
                        errorCode = 999
                    }
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetDataSend(response)
                }

            }
        // All nineteen arguments are positional Strings, apart from the nullable no_invoice, so
        // their order must match getDetailOrder's parameters.
        restModel.getDetailOrder(key!!, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, no_invoice).subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Requests confirmation for an invoice. The tracking list that comes back goes to
     * onSuccessGetConfirm.
     */
    override fun callConfirmAPI(context: Context, restModel: BookRestModel, no_invoice: String?) {
        val key = appSession.getToken(context)
        val observer = object : DisposableObserver<List<Tracking>>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    } else {
                        message = e.message.toString()
                        errorCode = 999
                    }
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: List<Tracking>) {
                    output?.onSuccessGetConfirm(response)
                }

            }
        // A null no_invoice throws NullPointerException here, in the caller, not through onError.
        restModel.getConfirm(key!!, no_invoice!!).subscribeWith(observer)
        disposable.add(observer)
    }


    /**
     * Fills req with the session token and the stored device token, then sends it through
     * UserRestModel.getToken. Neither value is checked for null.
     */
    override fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout) {
        val key = appSession.getToken(context)
        val token = appSession.getDeviceToken(context)
        req.key = key
        req.token = token


        val observer = object : DisposableObserver<User>(){
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()

                    val message: String
                    val errorCode: Int
                    if (e is RestException) {
                        errorCode = e.errorCode
                        message = e.message ?: "There is an error"
                    } else {
                        message = e.message.toString()
                        errorCode = 999
                    }
                    // This is the only output call this observer makes.
                    output?.onFailedAPI(errorCode, message)
                }

                override fun onNext(response: User) {

                }

            }
        restModel.getToken(req).subscribeWith(observer)
        disposable.add(observer)
    }


    /**
     * Disposes every observer added so far, so pending requests no longer deliver to output. Calls
     * made afterwards add to a disposed container until onRestartDisposable runs.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
