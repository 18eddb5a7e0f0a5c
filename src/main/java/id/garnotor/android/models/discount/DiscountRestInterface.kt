/*
 * Retrofit declarations for vouchers. gets sends key as a query on a GET. add posts its five
 * values as a form-encoded body and reads back a Message; its @Field parameters require the
 * @FormUrlEncoded annotation.
 */
package id.garnotor.android.models.discount

import io.reactivex.Observable
import id.garnotor.android.models.Message
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Vouchers.
 */
interface DiscountRestInterface {

    @GET("discount/list.php")
    fun gets(@Query("key") key: String): Observable<List<Discount>>

    /**
     * desc goes out as "note", jenis (the discount kind) as "type".
     */
    @FormUrlEncoded
    @POST("discount/add.php")
    fun add(
        @Field("key") key: String,
        @Field("code") code: String,
        @Field("note") desc: String,
        @Field("type") jenis: String,
        @Field("nominal") nominal: String
    ): Observable<Message>
}
