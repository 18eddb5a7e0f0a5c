/*
 * Wraps the car booking, pricing, voucher and ordering REST calls. Each call method reads the
 * session token, asks the given rest model for an observable, subscribes an anonymous
 * DisposableObserver and adds it to one shared CompositeDisposable. Results go back through the
 * nullable output: each kind of success goes to its own callback and every failure goes to
 * onFailedAPI as a code and a message. onDestroy disposes the pending subscriptions, and
 * onRestartDisposable has to run before reuse because a disposed composite also disposes anything
 * added to it later.
 */
package id.garnotor.android.feature.book.car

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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Every callback goes through output?., so if output is set to null, results still arrive but are
 * dropped without notice.
 */
class CarInteractor(var output: CarContract.InteractorOutput?) : CarContract.Interactor{
    private var appSession = AppSession()
    /**
     * Shared by all four call methods; onRestartDisposable replaces it and onDestroy disposes it.
     */
    private var disposable = CompositeDisposable()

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
        longitude: String
    ) {
        // Requires a stored token: when the session has none, the !! throws NullPointerException
        // before any request is built.
        val token 	= appSession.getToken(context)!!
        val detail = restModel
            .getDetail(token, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, "")
        val observer = object : DisposableObserver<List<Book>>(){
                override fun onError(t: Throwable) {
                    t.printStackTrace()

                    val code	:Int
                    val msg		:String

                    // Error mapping shared by all four observers. A RestException keeps its own
                    // errorCode and falls back to a fixed text when it has no message. Any other
                    // throwable becomes code 999 with message.toString(), so an exception without
                    // a message is reported as (999, "null").
                    if (t is RestException) {

                        code	= t.errorCode
                        msg		= t?.message?: "There is an error"

                    } else {

                        msg 	= t?.message.toString()
                        code	= 999

                    }
                    output?.onFailedAPI(code, msg)
                }

                // Left empty because the result is reported only from onNext, so a stream that
                // completes without emitting triggers no callback at all.
                override fun onComplete() {

                }

                override fun onNext(response: List<Book>) {
                    output?.onSuccessGetData(response)
                }

            }
        // subscribeWith starts the request and returns the same observer, which is then tracked so
        // that disposing the composite cancels it.
        detail.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetOrderAPI(
        context: Context,
        restModel: TransactionRestModel,
        req: RequestTransaction
    ) {
        // There is no !! here, unlike the other calls, so a missing token is sent as a null key;
        // the caller's request object is changed in place.
        req.key = appSession.getToken(context)
        val order = restModel
            .orderDirect(req)
        val observer = object : DisposableObserver<Order>(){
                    override fun onError(t: Throwable) {
                        t.printStackTrace()

                        val code	:Int
                        val msg		:String

                        if (t is RestException) {

                            code	= t.errorCode
                            msg		= t?.message?: "There is an error"

                        } else {

                            msg 	= t?.message.toString()
                            code	= 999

                        }
                        output?.onFailedAPI(code, msg)
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(response: Order) {
                        output?.onSuccessOrder(response)
                    }

                }
        order.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Same pattern for the fare list of the given vehicle type; the list goes to
     * onSuccessGetPrice.
     */
    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val token 	= appSession.getToken(context)!!
        val price = restModel
            .getPrice(token, type)
        val observer = object : DisposableObserver<List<Price>>(){
                    override fun onError(t: Throwable) {
                        t.printStackTrace()

                        val code	:Int
                        val msg		:String

                        if (t is RestException) {

                            code	= t.errorCode
                            msg		= t?.message?: "There is an error"

                        } else {

                            msg 	= t?.message.toString()
                            code	= 999

                        }
                        output?.onFailedAPI(code, msg)
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(response: List<Price>) {
                        output?.onSuccessGetPrice(response)
                    }
                }
        price.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * Mirrors callGetDataAPI with the voucher code as the extra last argument, and reports the
     * resulting booking list to onSuccessGetVoucher instead of onSuccessGetData.
     */
    override fun callGetVoucherAPI(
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
        voucher: String
    ) {
        val token 	= appSession.getToken(context)!!
        val voucherCall = restModel
            .getVoucher(token, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, "", voucher)
        val observer = object : DisposableObserver<List<Book>>(){
                    override fun onError(t: Throwable) {
                        t.printStackTrace()

                        val code	:Int
                        val msg		:String

                        if (t is RestException) {

                            code	= t.errorCode
                            msg		= t?.message?: "There is an error"

                        } else {

                            msg 	= t?.message.toString()
                            code	= 999

                        }
                        output?.onFailedAPI(code, msg)
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(response: List<Book>) {
                        output?.onSuccessGetVoucher(response)
                    }

                }
        voucherCall.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Swaps in whatever DisposableUtil.restart returns; later calls add their observers to
        // that instance.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    /**
     * The three accessors read straight from AppSession and may return null.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    /**
     * Disposes every tracked request so its observer receives no further events. A disposed
     * CompositeDisposable also disposes any observer added later, until onRestartDisposable
     * replaces it.
     */
    override fun onDestroy() {
        disposable?.dispose()
    }
}
