/*
 * Declares the backend endpoints for placing orders, paying, reading receipts and browsing
 * transaction or balance history, each returning an Observable built by Retrofit. Every call
 * carries the session key as a field or query; the two order calls are the exception, since their
 * key travels inside RequestTransaction. TransactionRestModel adds the threading.
 */
package id.garnotor.android.models.transaction

import id.garnotor.android.models.Message
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Orders, payments, receipts and the transaction histories.
 */
interface TransactionRestInterface {

    /**
     * The whole RequestTransaction is the request body, so the converter decides its JSON form;
     * key is one of its fields.
     */
    @POST("transaction/order.php")
    fun orderDirect(@Body req: RequestTransaction): Observable<Order>

    /**
     * A food/mart delivery: order is the RequestTransaction as JSON, data the cart
     * (RequestTransactionFood) as JSON.
     */
    @FormUrlEncoded
    @POST("transaction/orderfood.php")
    fun orderDirectFood(@Field("order") order: String, @Field("data") data: String): Observable<Order>

    /**
     * Pays a top-up by bank transfer with the photo of the transfer receipt.
     */
    @Multipart
    @POST("payment/payorder.php")
    fun payOrder(
        @Part("key") key: RequestBody,
        @Part("id") id: RequestBody,
        @Part("bank") bank: RequestBody,
        @Part img: MultipartBody.Part
    ): Observable<Order>

    /**
     * Pays off (part of) a debt: total is the amount paid.
     */
    @FormUrlEncoded
    @POST("transaction/paydebt.php")
    fun payPiutang(
        @Field("key") key: String,
        @Field("no_invoice") no_invoice: String,
        @Field("total") total: String
    ): Observable<Message>

    /**
     * Receipt of an order by its id. Top-up receipts come from getDetailTopup, keyed by the top-up
     * code.
     */
    @GET("transaction/detail.php")
    fun getDetailTransaction(@Query("key") key: String, @Query("id") id: String): Observable<DetailTransaction>

    @GET("transaction/detailtopup.php")
    fun getDetailTopup(@Query("key") key: String, @Query("code") code: String): Observable<DetailTransaction>

    /**
     * History between two dates, filtered by status and grouped by day into HistoryTransaction
     * elements. The dates are passed through as given.
     */
    @GET("history/transaction.php")
    fun historyTransaction(
        @Query("key") key: String,
        @Query("first_date") firstDate: String,
        @Query("last_date") lastDate: String,
        @Query("status") status: String
    ): Observable<List<HistoryTransaction>>

    /**
     * Free-text search answers flat Transaction rows, with no grouping by day, unlike
     * historyTransaction.
     */
    @GET("history/searchtransaction.php")
    fun searchTransaction(@Query("key") key: String, @Query("search") search: String): Observable<List<Transaction>>

    /**
     * Same shape as historyTransaction, with typestore as one more query parameter.
     */
    @GET("history/balance.php")
    fun historyBalance(
        @Query("key") key: String,
        @Query("first_date") firstDate: String,
        @Query("last_date") lastDate: String,
        @Query("status") status: String,
        @Query("typestore") typestore: String
    ): Observable<List<HistoryTransaction>>

    /**
     * Balance counterpart of searchTransaction, also answering flat rows.
     */
    @GET("history/searchbalance.php")
    fun searchBalance(@Query("key") key: String, @Query("search") search: String): Observable<List<Transaction>>
}
