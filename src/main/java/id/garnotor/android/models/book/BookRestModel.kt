/*
 * Wraps each call of the BookRestInterface service in a method that forwards its String arguments
 * unchanged, then applies map(ResponseMapper.mapper) and compose(SchedulerTransformer.get()) in
 * that order, so callers receive an Observable of Book, Tracking or Weight lists. Every method
 * follows this same three-step chain, and none keeps state of its own; the only shared object is
 * the inherited restInterface. The override at the end builds the service through
 * RestClient.createService. Methods that take no_invoice as String? force it non-null with !!, so
 * passing null throws NullPointerException at call time, before any Observable is returned.
 */
package id.garnotor.android.models.book

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.rest.util.SchedulerTransformer
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import id.garnotor.android.rest.util.ResponseMapper

/**
 * Extends RestModel typed on BookRestInterface, which gives restInterface its concrete type in
 * every method below.
 */
class BookRestModel : RestModel<BookRestInterface> {

    /**
     * Only hands the Context to RestModel; no field is set here.
     */
    constructor(context: Context) : super(context) {

    }

    /**
     * Arguments reach the interface by position, not by name, so this order must match the
     * interface's parameter list; because all ten are Strings, swapping two of them, such as
     * distance and distancemeter, would still compile.
     */
    fun getOrder(key: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String): Observable<List<Book>> {
        return restInterface.getOrder(key, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }


    /**
     * Takes id before type, while getTracking below takes type before id; each forwards in its own
     * declared order.
     */
    fun getCancel(key: String, id: String, type: String): Observable<List<Tracking>> {
        return restInterface.getCancel(key, id, type).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }


    fun getTracking(key: String, type: String, id: String): Observable<List<Tracking>> {
        return restInterface.getTracking(key, type, id).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }


    fun getData(key: String, id : String) : Observable<List<Tracking>>{
        return restInterface.getData(key,id).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * getConfirm and getFinish take no_invoice where getData and getAccept take id; all four
     * return Tracking lists through the same chain.
     */
    fun getConfirm(key: String, no_invoice: String): Observable<List<Tracking>> {
        return restInterface.getConfirm(key,no_invoice).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    fun getAccept(key: String, id: String): Observable<List<Tracking>> {
        return restInterface.getAccept(key,id).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    fun getFinish(key: String, no_invoice: String): Observable<List<Tracking>> {
        return restInterface.getFinish(key,no_invoice).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Takes the same payload as getDetailSend and differs only in the interface call it forwards
     * to; both require a non-null no_invoice despite its nullable type.
     */
    fun getDetailOrder(key: String,totaldriver : String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, receiver : String, phonereceiver : String, name_goods : String ,name_weigth : String, fee : String, latitude: String, longitude: String, no_invoice: String?): Observable<List<Book>> {
        return restInterface.getDetailOrder(key,totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods ,name_weigth,fee, latitude, longitude, no_invoice!!).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    fun getDetailSend(key: String,totaldriver : String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, receiver : String, phonereceiver : String, name_goods : String ,name_weigth : String, fee : String, latitude: String, longitude: String, no_invoice: String?): Observable<List<Book>> {
        return restInterface.getDetailSend(key,totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods ,name_weigth,fee, latitude, longitude, no_invoice!!).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * First of two getDetailFood overloads: this one lacks totaldriver, req and id_store, so
     * Kotlin picks it for a call with 18 arguments and the other for a call with 21.
     */
    fun getDetailFood(key: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, receiver : String, phonereceiver : String, name_goods : String ,name_weigth : String, fee : String, latitude: String, longitude: String, no_invoice: String?): Observable<List<Book>> {
        return restInterface.getDetailFood(key, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods ,name_weigth,fee, latitude, longitude, no_invoice!!).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    fun getDetailFood(key: String,totaldriver: String,req : String, id_store: String,name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, receiver : String, phonereceiver : String, name_goods : String ,name_weigth : String, fee : String, latitude: String, longitude: String, no_invoice: String?): Observable<List<Book>> {
        return restInterface.getDetailFood(key,totaldriver,req,id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods ,name_weigth,fee, latitude, longitude, no_invoice!!).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Only method that returns Weight, and it needs just the key.
     */
    fun getWeight(key: String): Observable<List<Weight>> {
        return restInterface.getWeight(key).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Shortest form that carries no_invoice, with no receiver, goods or fee fields, only the
     * route, price, type and coordinates.
     */
    fun getDetail(key: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, no_invoice: String?): Observable<List<Book>> {
        return restInterface.getDetail(key, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, no_invoice!!).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Takes the fields of the 21-argument getDetailFood plus a trailing voucher; no_invoice must
     * again be non-null.
     */
    fun getVoucherFood(key: String,totaldriver : String,req : String,id_store: String,name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, receiver : String, phonereceiver : String, nameweigth : String, goods : String, fee: String, latitude: String, longitude: String, no_invoice: String?,voucher: String): Observable<List<Book>> {
        return restInterface.getVoucherFood(key, totaldriver,req, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, goods, nameweigth, fee, latitude, longitude, no_invoice!! ,voucher).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Voucher counterpart of getDetailSend, with voucher added after no_invoice.
     */
    fun getVoucherSend(key: String,totaldriver : String,name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, receiver : String, phonereceiver : String, nameweigth : String, goods : String, fee: String, latitude: String, longitude: String, no_invoice: String?,voucher: String): Observable<List<Book>> {
        return restInterface.getVoucherSend(key, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, goods, nameweigth, fee, latitude, longitude, no_invoice!! ,voucher).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Voucher counterpart of getDetail, taking the same 13 values plus voucher.
     */
    fun getVoucher(key: String,name_pickup: String, name_dest: String, add_pickup: String, add_dest: String,duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, no_invoice: String?,voucher: String): Observable<List<Book>> {
        return restInterface.getVoucher(key, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, no_invoice!! ,voucher).map(ResponseMapper.mapper).compose(SchedulerTransformer.get())
    }

    /**
     * Builds the service from the BookRestInterface class via RestClient; restInterface used above
     * is of this type.
     */
    override fun createRestInterface(): BookRestInterface {
        return RestClient.createService(BookRestInterface::class.java)
    }

}
