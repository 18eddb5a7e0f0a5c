/*
 * Retrofit declarations for the ticket catalogue (list, search and variants), all GETs with key as
 * a query parameter.
 */
package id.garnotor.android.models.product

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Seats and cars that can be booked on a route (from, to) and date.
 */
interface ProductRestInterface {

    @GET("product/listticket.php")
    fun gets(
        @Query("key") key: String,
        @Query("id") id: String?,
        @Query("type") type: String?,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("date") date: String
    ): Observable<List<Product>>

    /**
     * Same filters as gets, plus the search text.
     */
    @GET("product/searchticket.php")
    fun search(
        @Query("key") key: String,
        @Query("search") search: String,
        @Query("id") id: String?,
        @Query("type") type: String?,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("date") date: String
    ): Observable<List<Product>>

    /**
     * The variants (e.g. single seats) of a product on a date.
     */
    @GET("product/variableticket.php")
    fun chooseVariable(
        @Query("key") key: String,
        @Query("id_product") id_product: String,
        @Query("date") date: String
    ): Observable<List<Product>>
}
