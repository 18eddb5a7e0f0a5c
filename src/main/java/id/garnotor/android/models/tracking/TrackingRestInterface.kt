package id.garnotor.android.models.tracking

import a7.d
import kc.f_2
import kc.t_2

interface TrackingRestInterface {

    /**
     * The driver argument is bound under the name "driver".
     */
    @f_2(value = "tracking/tracking.php")
    fun getTracking(
        @t_2("driver") driver: String
    ): d<List<Tracking>>
}
