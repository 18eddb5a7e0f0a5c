/*
 * Declares two verification endpoints: a GET that lists the uploaded documents for a session key,
 * and a multipart POST that uploads one image together with its type.
 */
package id.garnotor.android.models.verify

import io.reactivex.Observable
import id.garnotor.android.models.Message
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Driver verification documents.
 */
interface VerifyRestInterface {

    /**
     * The key goes in the query string; the answer is a list of Verify, one element per record
     * returned.
     */
    @GET("verify/list.php")
    fun gets(@Query("key") key: String): Observable<List<Verify>>

    /**
     * Uploads one document photo; type says which document (id card, licence, vehicle, ...).
     */
    @Multipart
    @POST("verify/add.php")
    fun add(
        @Part("key") key: RequestBody,
        @Part("type") type: RequestBody,
        @Part img: MultipartBody.Part
    ): Observable<Message>
}
