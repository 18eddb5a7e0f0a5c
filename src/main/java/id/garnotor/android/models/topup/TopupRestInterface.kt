/*
 * Declares the Retrofit call that posts a top-up as a form with the session key and amount,
 * answered by a list of Topup.
 */
package id.garnotor.android.models.topup

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Balance top-ups.
 */
interface TopupRestInterface {

    @FormUrlEncoded
    @POST("topup/add.php")
    fun addTopup(@Field("key") key: String, @Field("amount") amount: String): Observable<List<Topup>>
}
