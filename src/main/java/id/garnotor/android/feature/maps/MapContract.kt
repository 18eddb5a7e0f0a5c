/*
 * Defines the parts of the map screen. The View shows data and supplies the driver, and the
 * Presenter reacts to view lifecycle calls. The Interactor runs the tracking request and the
 * session reads. InteractorOutput receives the interactor's results; MapPresenter implements it
 * and sends those results back to the View.
 */
package id.garnotor.android.feature.maps

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.models.tracking.TrackingRestModel

interface MapContract {
    interface View : BaseViewImpl {
        fun setData(
            fullname: String?,
            latlong: String?,
            route: String?,
            plate: String?,
            date: String?,
            status: String?,
            updateDate: String?
        )
        fun reloadData()
        fun showMessage(code: Int, message: String?)
        /**
         * MapPresenter passes the plate and a "Last Update: …" snippet as date.
         */
        fun addMarker(pos: LatLng, plate: String, date: String)

        fun onSalesPage()
        fun onAdminPage()
        fun onMasterPage(master: Boolean)

        /**
         * May return null, but MapPresenter throws when it does.
         */
        fun getDriver(): String?
    }

    interface Presenter : BasePresenterImpl<View> {
        fun loadData()
        fun onDestroy()
        fun onViewCreated()

        fun onCheckStaff()
        fun getMarkers()
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun callGetDataAPI(
            context: Context,
            restModel: TrackingRestModel,
            driver: String
        )
        fun onRestartDisposable()

        fun getToken(context: Context): String

        fun getUserLevel(context: Context): String
        fun getUserPaket(context: Context): String
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessGetData(list: List<Tracking>)
    }
}
