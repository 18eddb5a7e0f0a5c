package id.garnotor.android.models.tracking

import a7.d
import android.content.Context
import b7.a_2
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import unnamed.TextColorUtil

class TrackingRestModel(context: Context) : RestModel<TrackingRestInterface>(context) {

    fun getTracking(driver: String) : d<List<Tracking>> {
        // Both chained calls run before the caller gets the result.
        return restInterface.getTracking(driver)
            .d(o7.a_2.a)
            .a(a_2.a())
    }
    override fun createRestInterface(): TrackingRestInterface {
        // The cast is checked at runtime, so a service of another type throws ClassCastException
        // here.
        return TextColorUtil.createService(RestClient.Companion, TrackingRestInterface::class.java) as TrackingRestInterface
    }
}
