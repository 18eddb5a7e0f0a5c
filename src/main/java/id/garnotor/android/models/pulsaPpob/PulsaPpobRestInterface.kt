package id.garnotor.android.models.pulsaPpob

import id.garnotor.android.models.Message
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Prepaid (PPOB) products.
 */
interface PulsaPpobRestInterface {

    /**
     * Products of one kind (jenis: credit, data, PLN token, ...) matching search, e.g. a phone
     * number prefix.
     */
    @GET("ppob/search.php")
    fun searchToken(
        @Query("key") key: String,
        @Query("type") jenis: String,
        @Query("search") search: String
    ): Observable<List<PulsaPpob?>>

    /**
     * Buys one product for a phone number (or PLN meter number) from the account's balance.
     */
    @FormUrlEncoded
    @POST("ppob/order.php")
    fun order(
        @Field("key") key: String,
        @Field("product_name") productName: String,
        @Field("phone") phone: String
    ): Observable<Message>
}
