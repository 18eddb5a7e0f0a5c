/*
 * Declares the Retrofit endpoints for add-on records: fetching by add-on id, listing by product
 * with a position value, and adding, updating and deleting entries. The GET methods put their
 * arguments in the URL query string. The POST methods send theirs as a form-encoded body. Every
 * method returns an Observable of the parsed response.
 */
package id.garnotor.android.models.addOn

import io.reactivex.Observable

import id.garnotor.android.models.Message

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AddOnRestInterface {

    @GET("addon/insertdata.php")
    fun insert(@Query("key") key:String, @Query("id_addon") id_addon:String): Observable<List<AddOn>>

    @FormUrlEncoded
    @POST("addon/insert.php")
    fun add(@Field("key") key:String, @Field("name_addon") name:String, @Field("nominal") nominal:String, @Field("id_product") id_product:String): Observable<Message>

    @GET("addon/list.php")
    fun gets(@Query("key") key:String, @Query("id_produk") id_produk:String, @Query("position") position: Int): Observable<List<AddOn>>

    @FormUrlEncoded
    @POST("addon/update.php")
    fun update(@Field("key") key:String, @Field("id") id:String, @Field("name_addon") nama:String, @Field("nominal") nominal: String): Observable<Message>

    @GET("addon/delete.php")
    fun delete(@Query("key") key:String, @Query("id") id:String): Observable<Message>

}
