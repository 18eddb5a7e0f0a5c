/*
 * Retrofit GET endpoints for attendance and pay data. Each call sends key as a query parameter,
 * and all but RejectJob also send a start and finish date. Replies parse into Message, or into
 * lists of Absent, Report or Slip.
 */
package id.garnotor.android.models.slip

import io.reactivex.Observable
import id.garnotor.android.models.Message
import retrofit2.http.GET
import retrofit2.http.Query

interface SlipRestInterface {
    /**
     * Rejects the entry whose id is given and answers with a Message, not a list.
     */
    @GET("attendance/reject.php")
    fun RejectJob(@Query("key") key: String,
                  @Query("id") id: String): Observable<Message>

    /**
     * awal and akhir go out as start_date and finish_date; the annotation names are what the
     * server reads.
     */
    @GET("attendance/detail.php")
    fun getAbsent(@Query("key") key: String,
                  @Query("start_date") awal: String,
                  @Query("finish_date") akhir: String): Observable<List<Absent>>

    @GET("report/report.php")
    fun getPayReport(@Query("key") key: String,
                     @Query("start_date") awal: String,
                     @Query("finish_date") akhir: String): Observable<List<Report>>

    @GET("report/salary_slip.php")
    fun getPaySlip(@Query("key") key: String,
                   @Query("start_date") awal: String,
                   @Query("finish_date") akhir: String): Observable<List<Slip>>
}
