/*
 * Sends the booking screen's REST requests: the send-detail quote, the price list, the voucher
 * quote and the direct order. Each call attaches the stored session token, subscribes an observer
 * that forwards results or errors to the output listener, and adds that observer to one
 * CompositeDisposable. A RestException reaches the listener with its own code, and any other error
 * arrives as code 999. onDestroy disposes every pending call, and onRestartDisposable swaps in the
 * instance DisposableUtil.restart returns.
 */
package id.garnotor.android.feature.book.send.send

import io.reactivex.Observable

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * Every callback reaches output through a safe call, so setting it to null drops later results
 * without error.
 */
class SendInteractor(var output: SendContract.InteractorOutput?) : SendContract.Interactor {

    private val appSession = AppSession()
    /**
     * This is a var because onRestartDisposable replaces the instance. An RxJava
     * CompositeDisposable that is already disposed disposes anything added to it afterwards.
     */
    private var disposable = CompositeDisposable()

    override fun callGetDataAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String) {
        // The !! on the token throws NullPointerException right here when no token is stored. That
        // happens before subscribing, so output is never told.
        val detailSend: Observable<List<Book>> = restModel.getDetailSend(getToken(context)!!, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude, "")
        val observer = object : DisposableObserver<List<Book>>() {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // The error mapping works like this: a RestException with errorCode 404
                        // and a null message reaches the listener as (404, "There is an error").
                        // An IOException reaches it as 999 with its message text, which is "null"
                        // when the message is absent.
                        when (e) {
                            is RestException -> output?.onFailedAPI(e.errorCode, e.message
                                    ?: "There is an error")
                            else -> output?.onFailedAPI(999, e.message.toString())
                        }
                    }

                    override fun onNext(response: List<Book>) {
                        output?.onSuccessGetData(response)
                    }
                }
        // No schedulers are set here, so the callbacks run on whatever thread the restModel's
        // Observable emits on.
        detailSend.subscribeWith(observer)
        // The observer is itself a Disposable, so adding it lets onDestroy cancel this request.
        disposable.add(observer)
    }

    override fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction) {
        // The token is written into the request before it is sent. This path uses no !!, so a
        // missing token is sent as null instead of throwing.
        req.key  = getToken(context)

        val order: Observable<Order> = restModel.orderDirect(req)
        val observer = object : DisposableObserver<Order>(){
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        when(e){
                            is RestException ->output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                            else -> output?.onFailedAPI(999, e.message.toString())
                        }
                    }

                    // onSuccessOrder runs once for each Order the Observable emits.
                    override fun onNext(response: Order) {
                        output?.onSuccessOrder(response)
                    }
                }
        order.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String) {
        val price: Observable<List<Price>> = restModel.getPrice(getToken(context)!!, type)
        val observer = object : DisposableObserver<List<Price>>() {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        when (e) {
                            is RestException -> output?.onFailedAPI(e.errorCode, e.message
                                    ?: "There is an error")
                            else -> output?.onFailedAPI(999, e.message.toString())
                        }
                    }

                    override fun onNext(response: List<Price>) {
                        output?.onSuccessGetPrice(response)
                    }
                }
        price.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetVoucherAPI(context: Context, restModel: BookRestModel, totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        // This has the same shape as callGetDataAPI. It goes through getVoucherSend with the
        // voucher code appended after the same empty-string argument.
        val voucherSend: Observable<List<Book>> = restModel.getVoucherSend(getToken(context)!!, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, "", voucher)
        val observer = object : DisposableObserver<List<Book>>() {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        when (e) {
                            is RestException -> output?.onFailedAPI(e.errorCode, e.message
                                    ?: "There is an error")
                            else -> output?.onFailedAPI(999, e.message.toString())
                        }
                    }

                    // onSuccessGetVoucher runs once for each list the voucher call emits.
                    override fun onNext(response: List<Book>) {
                        output?.onSuccessGetVoucher(response)
                    }
                }
        voucherSend.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        // This cancels every call still registered. The same instance should not take new calls
        // until onRestartDisposable runs.
        disposable.dispose()
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    /**
     * The token comes from AppSession and may be null. The callers above use !! on it, except the
     * order path.
     */
    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    /**
     * This reads the stored user level straight from AppSession.
     */
    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    /**
     * This returns the stored package value from AppSession unchanged.
     */
    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }


}
