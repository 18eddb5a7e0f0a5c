/*
 * Declares the Retrofit calls for listing, deleting, adding and updating price variants. List and
 * delete go as GET queries, while add and update go as form-encoded POST bodies. The mutating
 * calls emit a Message; the list emits a nullable list of nullable PriceVariant, so callers must
 * handle both levels of null.
 */
package id.garnotor.android.models.priceVariant

import io.reactivex.Observable
import id.garnotor.android.models.Message
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PriceVariantRestInterface {
    @GET("pricevariant/list.php")
    fun gets(@Query("key") key: String,
             @Query("id_produk") id_produk: String
    ): Observable<List<PriceVariant?>?>

    @GET("pricevariant/delete.php")
    fun delete(@Query("key") key: String,
             @Query("id") id: String
    ): Observable<Message?>

    @FormUrlEncoded
    @POST("pricevariant/insert.php")
    fun add(@Field("key") key: String,
            @Field("minimal") minimal: String,
            @Field("price") price: String,
            @Field("id_product") id_product: String
    ): Observable<Message?>

    /**
     * update sends the new amount under the nominal field, whereas add sends it under price.
     */
    @FormUrlEncoded
    @POST("pricevariant/update.php")
    fun update(@Field("key") key: String,
               @Field("id") id: String,
                @Field("minimal") minimal: String,
                @Field("nominal") nominal: String
    ): Observable<Message?>
}
