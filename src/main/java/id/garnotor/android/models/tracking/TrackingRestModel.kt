/*
 * Wraps the tracking service so callers get a ready-threaded Observable of a driver's records.
 */
package id.garnotor.android.models.tracking

import io.reactivex.Observable
import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.schedulers.Schedulers

class TrackingRestModel(context: Context) : RestModel<TrackingRestInterface>(context) {

    /**
     * The request runs on the io scheduler and results arrive on the Android main thread, so
     * subscribers can update views directly.
     */
    fun getTracking(driver: String) : Observable<List<Tracking>> {
        return restInterface.getTracking(driver)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    override fun createRestInterface(): TrackingRestInterface {
        return RestClient.createService(TrackingRestInterface::class.java)
    }
}
