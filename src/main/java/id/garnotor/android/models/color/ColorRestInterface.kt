/*
 * Retrofit declaration: gets reads color/list.php, sending key as a query parameter.
 */
package id.garnotor.android.models.color

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ColorRestInterface {

    @GET("color/list.php")
    fun gets(@Query("key") key: String): Observable<List<Color>>
}
