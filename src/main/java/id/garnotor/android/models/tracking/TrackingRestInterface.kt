/*
 * Declares the Retrofit call that fetches a driver's tracking records as a list.
 */
package id.garnotor.android.models.tracking

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TrackingRestInterface {

    @GET(value = "tracking/tracking.php")
    fun getTracking(
        @Query("driver") driver: String
    ): Observable<List<Tracking>>
}
