/*
 * Declares the Retrofit endpoints for two features. Chat messages come back wrapped in a
 * DetailChat, while posts with their comments, likes and reports come back as lists of Chat.
 * Text-only calls use query parameters or form fields, and calls that may carry a photo are
 * multipart. Every call takes the key parameter and returns a cold Observable.
 */
package id.garnotor.android.models.chat

import io.reactivex.Observable
import id.garnotor.android.models.Message
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ChatRestInterface {

    @GET("chat/list.php")
    fun getChat(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("type") type: String,
        @Query("no_invoice") no_invoice: String
    ): Observable<DetailChat>

    @GET("chat/listuser.php")
    fun getChatUser(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<DetailChat>

    @Multipart
    @POST("chat/sendchat.php")
    fun sendChat(
        @Part("key") key: RequestBody,
        @Part("detail") detail: RequestBody,
        @Part("receiver") receiver: RequestBody,
        @Part img: MultipartBody.Part?): Observable<Message>

    /**
     * Unlike sendChat, this form-encoded variant has no image but adds type and no_invoice.
     */
    @FormUrlEncoded
    @POST("chat/chat.php")
    fun send(
        @Field("key") key: String,
        @Field("detail") detail: String,
        @Field("receiver") receiver: String,
        @Field("type") type: String,
        @Field("no_invoice") no_invoice: String
    ): Observable<Message>

    @GET("posting/data.php")
    fun getsPost(
        @Query("key") key: String
    ): Observable<MutableList<Chat>>

    /**
     * getsComent and getComent below hit the same path with the same parameters. They differ only
     * in whether the caller gets a read-only List or a MutableList.
     */
    @GET("posting/coment.php")
    fun getsComent(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    @Multipart
    @POST("posting/sendpost.php")
    fun sendPost(
        @Part("key") key: RequestBody,
        @Part("detail") detail: RequestBody,
        @Part img: MultipartBody.Part?): Observable<Message>

    @GET("posting/detaildata.php")
    fun detailPost(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    @GET("posting/coment.php")
    fun getComent(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<MutableList<Chat>>

    @Multipart
    @POST("posting/sendcoment.php")
    fun sendComent(
        @Part("key") key: RequestBody,
        @Part("detail") detail: RequestBody,
        @Part("id") id: RequestBody,
        @Part img: MultipartBody.Part?): Observable<Message>

    @GET("posting/like.php")
    fun getLike(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<MutableList<Chat>>

    @GET("posting/likecoment.php")
    fun getLikeComent(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<List<Chat>>

    @GET("posting/report.php")
    fun getReport(
        @Query("key") key: String,
        @Query("id") id: String,
        @Query("report") report: String
    ): Observable<MutableList<Chat>>
}
