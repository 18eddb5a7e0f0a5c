/*
 * Declares Retrofit endpoints for store records and store listings, each taking a key and
 * returning an RxJava Observable of either MutableList<Store> or Message. Listing and lookup calls
 * use GET query strings, add, getAction and saveLocation post URL-encoded form fields, and
 * updateStore posts multipart parts so an image can be attached. StoreRestModel wraps each of
 * these with its thread scheduling.
 */
package id.garnotor.android.models.store

import io.reactivex.Observable

import id.garnotor.android.models.Message

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import okhttp3.RequestBody
import okhttp3.MultipartBody

interface StoreRestInterface {

    /**
     * Plain String form fields, unlike updateStore: no image and no shift can be set here, and the
     * phone number goes out as "nohp".
     */
    @FormUrlEncoded
    @POST("settings/addstore.php")
    abstract fun add(
        @Field("key") key: String,
        @Field("name_store") nama: String,
        @Field("email") email: String,
        @Field("nohp") hp: String,
        @Field("address") alamat: String,
        @Field("tax") pajak: String,
        @Field("service_charge") service: String,
        @Field("currency") currency: String,
        @Field("footer") footer: String
    ): Observable<Message>

    /**
     * key is nullable here, and Retrofit drops a null query value, so such a request would carry
     * no key at all. The four list calls below share this shape and differ only in path.
     */
    @GET("settings/listservice.php")
    abstract fun getService(
        @Query("key") key: String?,
    ): Observable<MutableList<Store>>

    @GET("settings/listresto.php")
    abstract fun getResto(
        @Query("key") key: String?,
    ): Observable<MutableList<Store>>

    @GET("settings/listmart.php")
    abstract fun getMart(
        @Query("key") key: String?,
    ): Observable<MutableList<Store>>

    @GET("settings/listpharmacy.php")
    abstract fun getPharmacy(
        @Query("key") key: String?,
    ): Observable<MutableList<Store>>

    @GET("settings/detaildata.php")
    abstract fun getData(
        @Query("key") key: String?,
    ): Observable<MutableList<Store>>

    /**
     * Despite the get prefix this is a POST with form fields, and its reply is parsed as a Store
     * list rather than a Message.
     */
    @FormUrlEncoded
    @POST("settings/action.php")
    abstract fun getAction(
        @Field("key") key: String,
        @Field("action") action: String,
    ): Observable<MutableList<Store>>

    /**
     * Coordinates are sent as strings, so their format and precision are whatever the caller
     * passes.
     */
    @FormUrlEncoded
    @POST("settings/savemylocation.php")
    abstract fun saveLocation(
        @Field("key") key: String,
        @Field("location") location: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String
    ): Observable<Message>

    /**
     * feature and identity are both required query values; searchResto also takes feature,
     * alongside search.
     */
    @GET("settings/liststore.php")
    abstract fun gets(
        @Query("key") key: String,
        @Query("feature") feature: String,
        @Query("identity") identity: String
    ): Observable<MutableList<Store>>

    @GET("settings/searchliststore.php")
    abstract fun searchResto(
        @Query("key") key: String,
        @Query("search") search: String,
        @Query("feature") feature: String
    ): Observable<MutableList<Store>>

    /**
     * The only multipart store call: each field must be a RequestBody, and img may be null, in
     * which case Retrofit omits that part.
     */
    @Multipart
    @POST("settings/updatestore.php")
    abstract fun updateStore(
        @Part("key") key: RequestBody,
        @Part("id") id: RequestBody,
        @Part("name_store") nama: RequestBody,
        @Part("email") email: RequestBody,
        @Part("nohp") hp: RequestBody,
        @Part("address") alamat: RequestBody,
        @Part("tax") pajak: RequestBody,
        @Part("service_charge") service: RequestBody,
        @Part("currency") currency: RequestBody,
        @Part("footer") footer: RequestBody,
        @Part("shift") shift: RequestBody,
        @Part img: MultipartBody.Part?
    ): Observable<Message>

    @GET("settings/detailstore.php")
    abstract fun getStore(
        @Query("key") key: String,
    ): Observable<MutableList<Store>>

    /**
     * A GET that removes a store by its id, the same value updateStore sends as the "id" part.
     */
    @GET("settings/deletestore.php")
    abstract fun delete(
        @Query("key") key: String,
        @Query("id") id: String,
    ): Observable<Message>

}
