/*
 * Runs the ride booking network calls. Each call method reads the session token from AppSession,
 * asks a rest model for an Observable, subscribes an inline DisposableObserver and adds it to one
 * shared CompositeDisposable. Results go back to the InteractorOutput through a matching success
 * callback, and every failure goes through onFailedAPI with a code and a message. In RxJava a
 * disposed CompositeDisposable disposes anything added to it later, so after onDestroy the
 * composite has to be replaced through onRestartDisposable before new calls can deliver results.
 * The token, level and package getters only read AppSession.
 */
package id.garnotor.android.feature.book.ride

import android.content.Context
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Class interactor for ride booking requests
 */
class RideInteractor(output: RideContract.InteractorOutput?) : RideContract.Interactor {

    /**
     * Nullable receiver of all results; every callback calls it with ?., so results and errors are
     * silently dropped when it is null.
     */
    var output : RideContract.InteractorOutput? = output
    /**
     * Holds every observer started by the call methods; it is a var so onRestartDisposable can
     * swap in a new composite after onDestroy has disposed this one.
     */
    private var disposable = CompositeDisposable()
    private val appSession : AppSession = AppSession()


    /**
     * This function for call data book detail
     */
    override fun callGetDataAPI(context: Context, restModel: BookRestModel, name_pickup : String, name_dest : String, add_pickup : String, add_dest : String,  duration : String, distance : String, distancemeter : String, price : String, type : String, latitude : String, longitude : String) {
        // The token is forced with !!, so a session without a stored token throws a
        // NullPointerException here, in the caller, before any request starts. The trailing empty
        // string is passed to getDetail as is.
        val dataAPI : Observable<List<Book>> = restModel.getDetail(appSession.getToken(context)!!,name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, "")
        val dataObserver = object : DisposableObserver<List<Book>>(){
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Error mapping: a RestException keeps its own errorCode and message, with "There
                // is an error" when the message is null. Any other Throwable gets code 999 and
                // e.message.toString(), which is the text "null" when the message is null.
                var errorMessage = e.message.toString()
                var errorCode = 999
                if(e is RestException){
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }
            override fun onNext(book: List<Book>) {
                output?.onSuccessGetData(book)
            }
            override fun onComplete() {
            }
        }
        // The request starts here, before the observer is registered below, so the observer is
        // added to the composite only after it has subscribed.
        dataAPI.subscribeWith(dataObserver)
        // Registering in `disposable` ties this observer to onDestroy, which calls
        // `disposable.dispose()`.
        disposable.add(dataObserver)
    }

    /**
     * This function for call order transaction
     */
    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req : RequestTransaction) {
        // Unlike the other calls, the token is not forced, so a missing token is sent as a null
        // key. The caller's RequestTransaction object is changed in place.
        req.key = appSession.getToken(context)
        val dataAPI : Observable<Order> = restModel.orderDirect(req)
        val dataObserver = object : DisposableObserver<Order>(){
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorMessage = e.message.toString()
                var errorCode = 999
                if(e is RestException){
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }
            override fun onNext(order: Order) {
                output?.onSuccessOrder(order)
            }
            override fun onComplete() {
            }
        }
        dataAPI.subscribeWith(dataObserver)
        disposable.add(dataObserver)
    }

    /**
     * This function for call price data
     */
    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type : String) {
        // The type string chooses which price set is fetched; RidePresenter always passes
        // "motorbike". A missing token throws here, as in callGetDataAPI.
        val dataAPI : Observable<List<Price>> = restModel.getPrice(appSession.getToken(context)!!,type)
        val dataObserver = object : DisposableObserver<List<Price>>(){
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorMessage = e.message.toString()
                var errorCode = 999
                if(e is RestException){
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }
            override fun onNext(price: List<Price>) {
                output?.onSuccessGetPrice(price)
            }
            override fun onComplete() {
            }
        }
        dataAPI.subscribeWith(dataObserver)
        disposable.add(dataObserver)
    }


    /**
     * This function for call voucher data
     */
    override fun callGetVoucherAPI(context: Context, restModel: BookRestModel, name_pickup : String, name_dest : String, add_pickup : String, add_dest : String,  duration : String, distance : String, distancemeter : String, price : String, type : String, latitude : String, longitude : String, voucher : String) {
        // Same arguments as the detail call plus the voucher code as the last one; results go to
        // onSuccessGetVoucher instead of onSuccessGetData.
        val dataAPI : Observable<List<Book>> = restModel.getVoucher(appSession.getToken(context)!!,name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, "", voucher)
        val dataObserver = object : DisposableObserver<List<Book>>(){
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorMessage = e.message.toString()
                var errorCode = 999
                if(e is RestException){
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, errorMessage)
            }
            override fun onNext(book: List<Book>) {
                output?.onSuccessGetVoucher(book)
            }
            override fun onComplete() {
            }
        }
        dataAPI.subscribeWith(dataObserver)
        disposable.add(dataObserver)
    }

    /**
     * This function for create new disposable
     */
    override fun onRestartDisposable() {
        // Replaces the shared composite with the one DisposableUtil.restart returns, so later
        // observers are not added to an already disposed composite.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    /**
     * This function for get token user
     */
    override fun getToken(context: Context): String? {
        // Returns null when the session holds no token; callers must handle that.
        return appSession.getToken(context)
    }

    /**
     * This function for get level user
     */
    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    /**
     * This function for get package user
     */
    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    /**
     * function for dispose all running requests
     */
    override fun onDestroy() {
        // Called from RidePresenter.onDestroy. Results that arrive later still go to `output` only
        // if the observers were not reached by `dispose()`.
        disposable.dispose()
    }
}
