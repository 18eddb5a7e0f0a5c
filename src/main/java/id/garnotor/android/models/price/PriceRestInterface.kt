/*
 * Declares Retrofit GET endpoints that emit lists of Price. gets filters by a numeric nominal,
 * getPrice filters by type, and getChat reads a chat path with only a key.
 */
package id.garnotor.android.models.price

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PriceRestInterface {

    @GET("price/list.php")
    fun gets(
            @Query("key") key: String,
            @Query("nominal") nominal: Double
    ): Observable<List<Price>>

    /**
     * Key and type are nullable here, and Retrofit drops any null query value from the URL.
     */
    @GET("price/listprice.php")
    fun getPrice(
            @Query("key") key: String?,
            @Query("type") type: String?
    ): Observable<List<Price>>

    @GET("chat/fast.php")
    fun getChat(
            @Query("key") key: String?
    ): Observable<List<Price>>
}
