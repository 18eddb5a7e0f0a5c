/*
 * Declares the Retrofit endpoints for accounts: token lookup, sign-up, login, profile reads,
 * settings changes and attendance. Each call returns an RxJava Observable that sends its request
 * when subscribed, and each path resolves against the client's base URL. Three encodings are used:
 * a RequestLogout object as the body of the token calls, url-encoded form fields for logins and
 * most writes, and multipart parts for the profile updates and presence. The GET reads pass key as
 * a query parameter, while the writes carry it inside the form or multipart body.
 */
package id.garnotor.android.models.user

import io.reactivex.Observable
import id.garnotor.android.models.Message
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserRestInterface {
    /**
     * Both token calls send the same RequestLogout body; this one expects a single User, the
     * device variant a list.
     */
    @POST("profile/gettoken.php")
    fun getToken(@Body request: RequestLogout): Observable<User>

    @POST("profile/gettokendevice.php")
    fun getTokenDevice(@Body request: RequestLogout): Observable<List<User>>

    /**
     * Sign-up with vehicle details; type is sent as given, alongside plate, brand, color and year.
     */
    @FormUrlEncoded
    @POST("profile/signup.php")
    fun register(
        @Field("type") type: String,
        @Field("full_name") nama: String,
        @Field("email") email: String,
        @Field("phone_number") telpon: String,
        @Field("password") password: String,
        @Field("address") alamat: String,
        @Field("plate") plate: String,
        @Field("brand") brand: String,
        @Field("color") color: String,
        @Field("year") year: String
    ): Observable<Message>

    /**
     * Sign-up without vehicle fields and without a type, posted to a separate endpoint.
     */
    @FormUrlEncoded
    @POST("profile/signupuser.php")
    fun registeruser(
        @Field("full_name") nama: String,
        @Field("email") email: String,
        @Field("phone_number") telpon: String,
        @Field("password") password: String,
        @Field("address") alamat: String
    ): Observable<Message>

    /**
     * The user field carries whatever the caller passes; UserRestModel passes its phone argument
     * here.
     */
    @FormUrlEncoded
    @POST("profile/forgetpassword.php")
    fun forgotPassword(
        @Field("email") email: String,
        @Field("user") user: String
    ): Observable<Message>

    /**
     * The phone argument travels under the form name user, and the server answers with a list of
     * Login records.
     */
    @FormUrlEncoded
    @POST("profile/login.php")
    fun login(
        @Field("user") phone: String,
        @Field("password") pwd: String
    ): Observable<List<Login>>

    /**
     * Same fields and reply type as login, posted to a separate endpoint.
     */
    @FormUrlEncoded
    @POST("profile/loginuser.php")
    fun loginuser(
        @Field("user") phone: String,
        @Field("password") pwd: String
    ): Observable<List<Login>>

    @GET("profile/datauser.php")
    fun getProfileUser(
        @Query("key") key: String
    ): Observable<List<User>>

    @GET("profile/dataaccount.php")
    fun getProfile(
        @Query("key") key: String
    ): Observable<List<User>>

    /**
     * Needs both key and id_store as query parameters.
     */
    @GET("profile/datastore.php")
    fun getProfileStore(
        @Query("key") key: String,@Query("id_store") id_store: String
    ): Observable<List<User>>

    @GET("profile/settings.php")
    fun getSetting(
        @Query("key") key: String
    ): Observable<List<User>>

    /**
     * Although named like a read, this is a form POST carrying only the key.
     */
    @FormUrlEncoded
    @POST("profile/autobid.php")
    fun getChangeAuto(
        @Field("key") key: String
    ): Observable<List<User>>

    /**
     * Every value is a RequestBody built by the caller; unlike updateProfile, no image part is
     * sent.
     */
    @Multipart
    @POST("settings/updateaccountdriver.php")
    fun updateProfileDriver(
        @Part("key") key: RequestBody,
        @Part("full_name") nama: RequestBody,
        @Part("email") email: RequestBody,
        @Part("phone_number") telpon: RequestBody,
        @Part("address") alamat: RequestBody
    ): Observable<Message>

    @Multipart
    @POST("settings/updateaccount.php")
    fun updateProfile(
        @Part("key") key: RequestBody,
        @Part("full_name") nama: RequestBody,
        @Part("email") email: RequestBody,
        @Part("phone_number") telpon: RequestBody,
        @Part("address") alamat: RequestBody,
        @Part img: MultipartBody.Part
    ): Observable<Message>

    /**
     * The three change calls share the fields key, old_password and new_password and differ only
     * in path.
     */
    @FormUrlEncoded
    @POST("settings/updatepin.php")
    fun changePin(
        @Field("key") key: String,
        @Field("old_password") lama: String,
        @Field("new_password") baru: String
    ): Observable<Message>

    @FormUrlEncoded
    @POST("settings/updatepassword.php")
    fun changePassword(
        @Field("key") key: String,
        @Field("old_password") lama: String,
        @Field("new_password") baru: String
    ): Observable<Message>

    @FormUrlEncoded
    @POST("settings/updatepassworddriver.php")
    fun changePasswordDriver(
        @Field("key") key: String,
        @Field("old_password") lama: String,
        @Field("new_password") baru: String
    ): Observable<Message>

    /**
     * Multipart so a photo can travel with the coordinates; latitude and longitude are text parts,
     * and the reply is a list of User.
     */
    @Multipart
    @POST("attendance/presence.php")
    fun presence(
        @Part("key") key: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody,
        @Part img: MultipartBody.Part

    ): Observable<List<User>>
}
