/*
 * Runs the food-booking requests (detail, order, price, voucher) as RxJava observables and passes
 * each result or failure to the InteractorOutput. Each call reads the session token from
 * AppSession and builds an Observable from the given rest model. It subscribes an anonymous
 * DisposableObserver and adds that observer to one shared CompositeDisposable. A success goes to
 * the callback for that call, and every error goes to onFailedAPI. onRestartDisposable replaces
 * the container and onDestroy disposes it, which cancels every observer still registered.
 */
package id.garnotor.android.feature.book.food

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.utils.DisposableUtil
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class FoodInteractor(output: FoodContract.InteractorOutput?):FoodContract.Interactor{
    /**
     * Nullable, and every callback reaches it through ?., so a null or cleared output makes
     * results and errors drop silently instead of crashing.
     */
    var output: FoodContract.InteractorOutput?=output
    private val appSession = AppSession()
    /**
     * Declared var because onRestartDisposable swaps in the container returned by
     * DisposableUtil.restart; observers added later go into the new one.
     */
    private var disposable = CompositeDisposable()


    override fun callGetDataAPI(context: Context,restModel: BookRestModel, totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String) {
        // The token!! below throws a NullPointerException on this thread when no token is stored,
        // before any request is built or any output callback runs.
        val token = appSession.getToken(context)
        val detailFood: Observable<List<Book>> = restModel.getDetailFood(
                token!!, totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, "")
        val observer = object : DisposableObserver<List<Book>>() {
                    override fun onNext(response: List<Book>) {
                        output?.onSuccessGetData(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // Errors are mapped in the same way by all four calls. Any throwable
                        // starts as code 999 with e.message.toString(), so a null message becomes
                        // the text "null". A RestException gives its own errorCode, and its
                        // message or "There is an error" if that is null. For example, a plain
                        // IOException with no message reaches onFailedAPI as (999, "null").
                        var errorCode = 999
                        var message = e.message.toString()
                        if (e is RestException) {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        output?.onFailedAPI(errorCode, message)

                    }

                    // The request emits its result through onNext, so completion needs no handling
                    // here.
                    override fun onComplete() {

                    }

                }
        // subscribe first, then keep the observer so it can be disposed later
        detailFood.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, data: String) {
        // Unlike the other calls, the token is not force-unwrapped here. A null token is written
        // into req.key, and req is the caller's own object, so the caller sees this change.
        req.key = appSession.getToken(context)
        val orderFood: Observable<Order> = restModel.orderDirectFood(req, data)
        val observer = object : DisposableObserver<Order>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var errorCode = 999
                        var message = e.message.toString()
                        if (e is RestException) {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        output?.onFailedAPI(errorCode, message)
                    }

                    override fun onNext(response: Order) {
                        output?.onSuccessOrder(response)
                    }
                }
        // The observer is subscribed first and then added to the container. After onDestroy, add
        // on the disposed CompositeDisposable disposes the observer straight away, so the request
        // can start but no callback is delivered.
        orderFood.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val token= appSession.getToken(context)

        val priceCall: Observable<List<Price>> = restModel.getPrice(token!!, type)
        val observer = object : DisposableObserver<List<Price>>() {
                    override fun onNext(response: List<Price>) {
                        output?.onSuccessGetPrice(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var errorCode = 999
                        var message = e.message.toString()
                        if (e is RestException) {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        output?.onFailedAPI(errorCode, message)
                    }

                    override fun onComplete() {

                    }

                }
        priceCall.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * The arguments match callGetDataAPI except for the extra voucher. Here nameweigth is passed
     * before goods, while callGetDataAPI passes name_goods before name_weigth.
     */
    override fun callGetVoucherAPI(context: Context,restModel: BookRestModel, totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        val token= appSession.getToken(context)
        val voucherFood: Observable<List<Book>> = restModel.getVoucherFood(token!!, totaldriver, req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee,latitude, longitude, ""  ,voucher)

        val observer = object : DisposableObserver<List<Book>>() {
                    override fun onNext(response: List<Book>) {
                        // Voucher results share the Book list type with callGetDataAPI but go to a
                        // separate callback, so the presenter can tell them apart.
                        output?.onSuccessGetVoucher(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var errorCode = 999
                        var message = e.message.toString()
                        if (e is RestException) {
                            errorCode = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        output?.onFailedAPI(errorCode, message)
                    }

                    override fun onComplete() {

                    }

                }
        voucherFood.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // onRestartDisposable must be called before new requests if onDestroy has already disposed
        // the container. Otherwise each new observer is disposed as soon as it is added.
        disposable = DisposableUtil.restart(disposable)
    }

    /**
     * Returns the token as stored, null included, so callers can check for a session without the
     * crash the request methods risk.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }


    /**
     * Disposing cancels every observer still registered, so no output callback fires after this
     * for requests already in flight.
     */
    override fun onDestroy() {
        disposable.dispose()
    }
}
