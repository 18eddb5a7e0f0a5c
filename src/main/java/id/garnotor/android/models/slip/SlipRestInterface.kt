package id.garnotor.android.models.slip

import a7.d
import id.garnotor.android.models.Message
import retrofit2.http.GET
import retrofit2.http.Query

interface SlipRestInterface {
    @GET("attendance/reject.php")
    fun RejectJob(@Query("key") key: String,
                  @Query("id") id: String): d<Message>

    /**
     * awal is sent as start_date and akhir as finish_date. The two report calls below use the same
     * pairing.
     */
    @GET("attendance/detail.php")
    fun getAbsent(@Query("key") key: String,
                  @Query("start_date") awal: String,
                  @Query("finish_date") akhir: String): d<List<Absent>>

    @GET("report/report.php")
    fun getPayReport(@Query("key") key: String,
                     @Query("start_date") awal: String,
                     @Query("finish_date") akhir: String): d<List<Report>>

    @GET("report/salary_slip.php")
    fun getPaySlip(@Query("key") key: String,
                   @Query("start_date") awal: String,
                   @Query("finish_date") akhir: String): d<List<Slip>>
}
