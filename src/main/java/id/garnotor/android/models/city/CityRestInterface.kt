/*
 * Declares the Retrofit endpoints behind CityRestModel: city listing and search, routes, types,
 * and insert, update and delete calls under the city paths. Every call sends a key query or part
 * except getTypes, which sends none.
 */
package id.garnotor.android.models.city

import io.reactivex.Observable
import id.garnotor.android.models.Message
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface CityRestInterface {
    @GET("city/list.php")
    fun gets(@Query("key") key: String) : Observable<List<City>>

    @GET("city/search.php")
    fun search(@Query("key") key: String, @Query("search") search: String) : Observable<List<City>>

    /**
     * Routes are looked up by id_car and decode to Route items, not City.
     */
    @GET("city/route.php")
    fun getRoute(@Query("key") key: String, @Query("id_car") id_car: String) : Observable<List<Route>>

    /**
     * The Kotlin parameter is id, but it is sent as id_customer, and the reply decodes as a single
     * City rather than a list.
     */
    @GET("city/detail.php")
    fun detail(@Query("key") key: String, @Query("id_customer") id: String) : Observable<City>

    /**
     * getType reads profile/type.php with a key, while getTypes below reads city/type.php without
     * one; both decode Type lists.
     */
    @GET("profile/type.php")
    fun getType(@Query("key") key: String) : Observable<List<Type>>

    @GET("city/type.php")
    fun getTypes() : Observable<List<Type>>

    @GET("city/delete.php")
    fun delete( @Query("key") key: String, @Query("id") id: String ) : Observable<Message>

    @Multipart
    @POST("city/insert.php")
    fun add( @Part("key") key: RequestBody,
             @Part("id_car") id_car: RequestBody,
             @Part("departure") departure: RequestBody,
             @Part("departuredetail") departuredetail: RequestBody,
             @Part("departurehour") departurehour: RequestBody,
             @Part("destination") destination: RequestBody,
             @Part("destinationdetail") destinationdetail: RequestBody,
             @Part("destinationhour") destinationhour: RequestBody,
             @Part("driver") driver: RequestBody) : Observable<Message>

    /**
     * update carries the same parts as add except that id replaces id_car, so it names an existing
     * record rather than a car.
     */
    @Multipart
    @POST("city/update.php")
    fun update( @Part("key") key: RequestBody,
                @Part("id") id: RequestBody,
                @Part("departure") departure: RequestBody,
                @Part("departuredetail") departuredetail: RequestBody,
                @Part("departurehour") departurehour: RequestBody,
                @Part("destination") destination: RequestBody,
                @Part("destinationdetail") destinationdetail: RequestBody,
                @Part("destinationhour") destinationhour: RequestBody,
                @Part("driver") driver: RequestBody) : Observable<Message>
}
