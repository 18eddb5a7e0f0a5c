/*
 * Declares Retrofit GET endpoints that each take a required key query and emit a list of Order.
 * getPromo reads from a news path but is parsed into the same Order shape.
 */
package id.garnotor.android.models.order

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderRestInterface {

    @GET("history/dataorder.php")
    fun getOrder(
            @Query("key") key: String
    ): Observable<List<Order>>

    @GET("news/promo.php")
    fun getPromo(
        @Query("key") key: String
    ): Observable<List<Order>>

    @GET("history/datadriver.php")
    fun getDriver(
            @Query("key") key: String
    ): Observable<List<Order>>

    @GET("history/notiforder.php")
    fun getNotif(
            @Query("key") key: String
    ): Observable<List<Order>>
}
