/*
 * Retrofit declarations for the seat endpoints, each returning an RxJava Observable. The
 * form-encoded POSTs and GET queries take plain strings, while the two multipart POSTs take
 * RequestBody parts that SeatRestModel builds from strings. Seat-list calls parse into List<Seat>,
 * and the schedule and update calls parse into Message.
 */
package id.garnotor.android.models.seat

import io.reactivex.Observable
import id.garnotor.android.models.Message
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface SeatRestInterface {

    @FormUrlEncoded
    @POST("car/addpax.php")
    fun addPax(@Field("key") key: String,
               @Field("name") name: String,
               @Field("old") old: String,
               @Field("seat") seat: String?,
               @Field("session") session: String,
               @Field("date") date: String): Observable<List<Seat>>

    /**
     * Takes the same fields as addPax and only posts to a different path.
     */
    @FormUrlEncoded
    @POST("car/addpaxnoseat.php")
    fun addPaxNoseat(@Field("key") key: String,
               @Field("name") name: String,
               @Field("old") old: String,
               @Field("seat") seat: String?,
               @Field("session") session: String,
               @Field("date") date: String): Observable<List<Seat>>

    /**
     * The annotation names, such as date_first, are what the server receives, not the Kotlin
     * parameter names.
     */
    @Multipart
    @POST("car/insertseat.php")
    fun addSchedule(@Part("key") key: RequestBody,
                    @Part("id_seat") id_seat: RequestBody,
                    @Part("price") price: RequestBody,
                    @Part("date_first") datefirst: RequestBody,
                    @Part("date_last") datelast: RequestBody): Observable<Message>

    @GET("car/seatbook.php")
    fun book(@Query("key") key: String,
             @Query("id_seat") id: String,
             @Query("date") date: String): Observable<List<Seat>>

    /**
     * Deletes by id_car and still answers with a seat list.
     */
    @GET("car/deleteseat.php")
    fun delete(@Query("key") key: String,
               @Query("id_car") id: String): Observable<List<Seat>>

    /**
     * Filters by id_route, unlike gets, which filters by car and date.
     */
    @GET("car/listseat.php")
    fun getSeat(@Query("key") key: String,
               @Query("id_route") id: String): Observable<List<Seat>>

    @GET("car/seat.php")
    fun gets(@Query("key") key: String,
             @Query("id_car") id: String,
             @Query("date") date: String): Observable<List<Seat>>

    /**
     * Multipart update with key, id, name and level as text parts.
     */
    @Multipart
    @POST("car/updateseat.php")
    fun updateSeat(@Part("key") key: RequestBody,
               @Part("id") id: RequestBody,
               @Part("name") name: RequestBody,
               @Part("level") level: RequestBody): Observable<Message>
}
