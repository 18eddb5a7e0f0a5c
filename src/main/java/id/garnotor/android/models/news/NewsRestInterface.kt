/*
 * Declares Retrofit GET endpoints that each emit a list of News; the two list.php calls differ
 * only in whether a location query is sent.
 */
package id.garnotor.android.models.news

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsRestInterface {

    @GET("news/list.php")
    fun getNewsHome(): Observable<List<News>>

    @GET("news/list.php")
    fun getNews(
            @Query("location") location: String?
    ): Observable<List<News>>

    @GET("news/banner.php")
    fun getBanner(
        @Query("location") location: String?
    ): Observable<List<News>>
}
