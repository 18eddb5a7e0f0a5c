/*
 * Declares the Retrofit endpoints for check-in. The five GET calls send the key and either an id
 * or a scanned code as query parameters, and each decodes a list of CheckIn. add instead posts its
 * values as multipart form parts and decodes one Message. The paths are relative, so they resolve
 * against the base URL the client was built with.
 */
package id.garnotor.android.models.checkIn

import io.reactivex.Observable
import id.garnotor.android.models.Message
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface CheckInRestInterface {
    @GET("checkin/pax.php")
    fun gets(
        @Query("key") key: String,
        @Query("id") id: String
    ) : Observable<List<CheckIn>>

    @GET("checkin/datapax.php")
    fun getsdata(
        @Query("key") key: String,
        @Query("id") id: String
    ) : Observable<List<CheckIn>>

    @GET("checkin/getorder.php")
    fun searchByBarcode(
        @Query("key") key: String,
        @Query("code") code: String
    ) : Observable<List<CheckIn>>

    /**
     * startDrive and finishDrive take the same four queries and differ only in path; coordinates
     * travel as strings, so callers format them.
     */
    @GET("checkin/startdrive.php")
    fun startDrive(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String
    ) : Observable<List<CheckIn>>

    @GET("checkin/finishdrive.php")
    fun finishDrive(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String
    ) : Observable<List<CheckIn>>

    @Multipart
    @POST("checkin/pay.php")
    fun add(
        @Part("key") key: RequestBody,
        @Part("code") code: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody
    ) : Observable<Message>
}
