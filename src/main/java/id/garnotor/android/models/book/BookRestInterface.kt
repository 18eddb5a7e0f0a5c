/*
 * Declares the form-posting transaction and voucher calls together with the GET tracking and
 * order-step calls. The transaction calls post route data: pickup and destination names and
 * addresses, duration, distance, price, type, and usually coordinates and an invoice number. Each
 * of these returns a list of Book. Delivery and food variants add receiver, goods, weight and fee
 * fields, and each voucher call repeats a transaction call's fields with voucher appended. The GET
 * calls take an id or an invoice number in the query and return Tracking lists, except getWeight,
 * which returns Weight entries.
 */
package id.garnotor.android.models.book

import io.reactivex.Observable

import id.garnotor.android.models.tracking.Tracking

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BookRestInterface {

    /**
     * Posts the base route fields. Both distance and distancemeter are sent exactly as the caller
     * supplies them, and no value is formatted or checked here.
     */
    @FormUrlEncoded
    @POST("transaction/data.php")
    fun getDetail(
        @Field("key")key:String, @Field("name_pickup") name_pickup:String,
        @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String, @Field("add_dest") add_dest:String,
        @Field("duration") duration:String, @Field("distance") distance:String,
        @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String,
        @Field("latitude") latitude:String, @Field("longitude") longitude:String, @Field("no_invoice") no_invoice: String): Observable<List<Book>>

    /**
     * Sends the same route fields as getDetail, plus totaldriver and the receiver, goods, weight
     * and fee fields, to dataorder.php.
     */
    @FormUrlEncoded
    @POST("transaction/dataorder.php")
    fun getDetailOrder(
        @Field("key")key:String, @Field("totaldriver") totaldriver:String,
        @Field("name_pickup") name_pickup:String, @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String,
        @Field("add_dest") add_dest:String, @Field("duration") duration:String, @Field("distance") distance:String,
        @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String, @Field("receiver") receiver:String,
        @Field("phonereceiver") phonereceiver:String, @Field("name_goods") name_goods: String, @Field("name_weigth") name_weigth:String,
        @Field("fee") fee:String, @Field("latitude") latitude:String, @Field("longitude") longitude: String, @Field("no_invoice")no_invoice:String): Observable<List<Book>>

    /**
     * Takes the same parameters in the same order as getDetailOrder but posts to datasend.php, so
     * a caller switching between the two only changes the method name.
     */
    @FormUrlEncoded
    @POST("transaction/datasend.php")
    fun getDetailSend(@Field("key")key:String, @Field("totaldriver") totaldriver:String, @Field("name_pickup") name_pickup:String,
        @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String, @Field("add_dest") add_dest:String,
        @Field("duration") duration:String, @Field("distance") distance:String, @Field("distancemeter") distancemeter:String,
        @Field("price") price:String, @Field("type") type:String, @Field("receiver") receiver:String, @Field("phonereceiver") phonereceiver:String,
        @Field("name_goods") name_goods:String, @Field("name_weigth") name_weigth:String, @Field("fee") fee:String,
        @Field("latitude")latitude:String, @Field("longitude") longitude:String, @Field("no_invoice") no_invoice:String): Observable<List<Book>>

    /**
     * This overload and the next both post to datafood.php. Kotlin picks between them by argument
     * count, 18 here against 21 in the next, and this one leaves totaldriver, data and id_store
     * out of the body.
     */
    @FormUrlEncoded
    @POST("transaction/datafood.php")
    fun getDetailFood(
        @Field("key")key:String, @Field("name_pickup") name_pickup:String,
        @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String, @Field("add_dest") add_dest:String,
        @Field("duration") duration:String, @Field("distance") distance:String,
        @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String, @Field("receiver") receiver:String,
        @Field("phonereceiver") phonereceiver:String, @Field("name_goods") name_goods: String, @Field("name_weigth") name_weigth:String,
        @Field("fee") fee:String, @Field("latitude") latitude:String, @Field("longitude") longitude: String, @Field("no_invoice")no_invoice:String): Observable<List<Book>>

    /**
     * Adds totaldriver, data and id_store ahead of the route fields. Because every argument is a
     * String, swapping two of them still compiles, so call sites must keep this exact order.
     */
    @FormUrlEncoded
    @POST("transaction/datafood.php")
    fun getDetailFood(
        @Field("key")key:String, @Field("totaldriver") totaldriver:String, @Field("data") data:String,
        @Field("id_store") id_store:String,
        @Field("name_pickup") name_pickup:String, @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String,
        @Field("add_dest") add_dest:String, @Field("duration") duration:String, @Field("distance") distance:String,
        @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String, @Field("receiver") receiver:String,
        @Field("phonereceiver") phonereceiver:String, @Field("name_goods") name_goods: String, @Field("name_weigth") name_weigth:String,
        @Field("fee") fee:String, @Field("latitude") latitude:String, @Field("longitude") longitude: String, @Field("no_invoice")no_invoice:String): Observable<List<Book>>

    /**
     * Sends the getDetail field set plus voucher to voucher.php, and the response is still parsed
     * as a Book list.
     */
    @FormUrlEncoded
    @POST("transaction/voucher.php")
    fun getVoucher(
        @Field("key")key:String, @Field("name_pickup") name_pickup:String,
        @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String, @Field("add_dest") add_dest:String,
        @Field("duration") duration:String, @Field("distance") distance:String,
        @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String,
        @Field("latitude") latitude:String, @Field("longitude") longitude:String, @Field("no_invoice") no_invoice: String, @Field("voucher")voucher: String): Observable<List<Book>>

    /**
     * Mirrors getDetailSend with a trailing voucher field. The Kotlin parameters goods and
     * nameweigth are still sent under the form names name_goods and name_weigth.
     */
    @FormUrlEncoded
    @POST("transaction/vouchersend.php")
    fun getVoucherSend(@Field("key")key:String, @Field("totaldriver") totaldriver:String, @Field("name_pickup") name_pickup:String,
                  @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String, @Field("add_dest") add_dest:String,
                  @Field("duration") duration:String, @Field("distance") distance:String, @Field("distancemeter") distancemeter:String,
                  @Field("price") price:String, @Field("type") type:String, @Field("receiver") receiver:String, @Field("phonereceiver") phonereceiver:String,
                  @Field("name_goods") goods:String, @Field("name_weigth") nameweigth:String, @Field("fee") fee:String,
                  @Field("latitude")latitude:String, @Field("longitude") longitude:String, @Field("no_invoice") no_invoice:String, @Field("voucher")voucher: String): Observable<List<Book>>

    /**
     * Mirrors the 21-argument getDetailFood with voucher appended last, again using goods and
     * nameweigth for the name_goods and name_weigth fields.
     */
    @FormUrlEncoded
    @POST("transaction/voucherfood.php")
    fun getVoucherFood(
        @Field("key")key:String, @Field("totaldriver") totaldriver:String, @Field("data") data:String,
        @Field("id_store") id_store:String,
        @Field("name_pickup") name_pickup:String, @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String,
        @Field("add_dest") add_dest:String, @Field("duration") duration:String, @Field("distance") distance:String,
        @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String, @Field("receiver") receiver:String,
        @Field("phonereceiver") phonereceiver:String, @Field("name_goods") goods:String, @Field("name_weigth") nameweigth:String,
        @Field("fee") fee:String, @Field("latitude") latitude:String, @Field("longitude") longitude: String,
        @Field("no_invoice") no_invoice:String, @Field("voucher")voucher: String): Observable<List<Book>>

    /**
     * Posts only key and the nine core route fields, without coordinates or an invoice number, to
     * order/order.php.
     */
    @FormUrlEncoded
    @POST("order/order.php")
    fun getOrder(
               @Field("key")key:String, @Field("name_pickup") name_pickup:String,
               @Field("name_dest") name_dest:String, @Field("add_pickup") add_pickup:String, @Field("add_dest") add_dest:String,
               @Field("duration") duration:String, @Field("distance") distance:String,
               @Field("distancemeter") distancemeter:String, @Field("price") price:String, @Field("type") type:String): Observable<List<Book>>

    /**
     * Sends type and id as query values. Retrofit URL-encodes each value, so an id containing
     * spaces or symbols arrives intact.
     */
    @GET("tracking/data.php")
    fun getTracking(@Query("key")key:String, @Query("type")type: String, @Query("id")id: String): Observable<List<Tracking>>

    /**
     * Fetches tracking rows by id alone, without the type value that getTracking sends.
     */
    @GET("tracking/dataorder.php")
    fun getData(@Query("key")key: String, @Query("id") id: String): Observable<List<Tracking>>

    /**
     * The order-step calls (accept, finish, confirm and cancel) are all GETs whose reply is parsed
     * as a Tracking list. Accept and cancel identify the order by id, while finish and confirm use
     * no_invoice.
     */
    @GET("order/accept.php")
    fun getAccept(@Query("key")key: String, @Query("id") id: String): Observable<List<Tracking>>

    /**
     * Finish and confirm take the same single no_invoice argument, so they differ only in path.
     */
    @GET("order/finish.php")
    fun getFinish(@Query("key")key: String, @Query("no_invoice") no_invoice: String): Observable<List<Tracking>>

    @GET("order/confirm.php")
    fun getConfirm(@Query("key")key: String, @Query("no_invoice") no_invoice: String): Observable<List<Tracking>>

    /**
     * Cancel also sends type alongside the id.
     */
    @GET("order/cancel.php")
    fun getCancel(@Query("key")key: String, @Query("id") id: String, @Query("type") type: String): Observable<List<Tracking>>

    /**
     * Sends only key, and the result is parsed as Weight rather than Book or Tracking.
     */
    @GET("order/weight.php")
    fun getWeight(@Query("key")key: String): Observable<List<Weight>>

}
