package id.garnotor.android.models.addOn

import a7.d

import id.garnotor.android.models.Message

import kc.Field
import kc.FormUrlEncoded
import kc.GET
import kc.POST
import kc.Query

interface AddOnRestInterface {

    /**
     * insert is a GET to insertdata.php that returns a list of add-ons. add is the form POST to
     * insert.php.
     */
    @GET("addon/insertdata.php")
    fun insert(@Query("key") key:String, @Query("id_addon") id_addon:String): d<List<AddOn>>

    @FormUrlEncoded
    @POST("addon/insert.php")
    fun add(@Field("key") key:String, @Field("name_addon") name:String, @Field("nominal") nominal:String, @Field("id_product") id_product:String): d<Message>

    /**
     * The product id is sent as "id_produk" here, but as "id_product" in add.
     */
    @GET("addon/list.php")
    fun gets(@Query("key") key:String, @Query("id_produk") id_produk:String, @Query("position") position: Int): d<List<AddOn>>

    @FormUrlEncoded
    @POST("addon/update.php")
    fun update(@Field("key") key:String, @Field("id") id:String, @Field("name_addon") nama:String, @Field("nominal") nominal: String): d<Message>

    @GET("addon/delete.php")
    fun delete(@Query("key") key:String, @Query("id") id:String): d<Message>

}
