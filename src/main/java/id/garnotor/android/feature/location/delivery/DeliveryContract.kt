/*
 * Defines the MVP contract for the delivery location screen. DeliveryActivity implements View,
 * which receives the marker, location and close calls. Presenter takes the screen's events.
 * Interactor performs the save request and reads stored user values. InteractorOutput carries save
 * results and API failures back.
 */
package id.garnotor.android.feature.location.delivery

import android.content.Context
import org.osmdroid.util.GeoPoint
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel

interface DeliveryContract {
    interface View : BaseViewImpl {
        fun openSuccessPage(id: String)
        fun showMessage(code: Int, message: String?)
        fun addMarker(latlng: GeoPoint, title: String, date: String)
        fun setLocation(latlong: GeoPoint)
        /**
         * Receives the chosen destination's name, address and coordinates as strings, ready to
         * forward.
         */
        fun onClose(
            nameb: String,
            locationtextb: String,
            latitude: String,
            longitude: String,
        )
    }

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Takes the raw field texts, including the latitude and longitude as unparsed strings.
         */
        fun onSave(name: String, alamat: String, lat: String, lng: String)
        fun onCheckStaff()
        fun onViewCreated()
        fun getMarkers()
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Sends a StoreRestModel together with the location text and coordinates.
         */
        fun callSaveAPI(
            context: Context,
            model: StoreRestModel,
            location: String,
            latitude: String,
            longitude: String
        )

        fun getToken(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
    }

    /**
     * onFailedAPI passes a code and message, which match the parameters of View.showMessage.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessSave(storeRest: String?)
    }
}
