/*
 * Declares the layered contract for the destination screen: the activity implements View, the
 * presenter receives the view's events and drives it, and the interactor performs storage and
 * network work and reports back through InteractorOutput.
 */
package id.garnotor.android.feature.location.sendTo

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint

interface SendToContract {
    interface View: BaseViewImpl {
        fun setLocation(latlong : GeoPoint)
        fun addMarker(latlng:GeoPoint, title:String, date:String)
        /**
         * Receives the chosen destination as strings, which SendToActivity forwards as the "b"
         * extras.
         */
        fun onClose(name:String,add:String,lat:String,long:String)
        fun showMessage(code: Int, message: String?)

        fun openSuccessPage(id: String)
    }
    interface Presenter:BasePresenterImpl<View>{
        fun onViewCreated()
        fun onDestroy()
        fun onCheckStaff()
        fun getMarkers()
        fun loadData()
        /**
         * Arguments arrive in field order: name, address, latitude text, longitude text.
         */
        fun onSave( name:String,
                    namedest:String,
                    dest:String,
                    dest2:String)

    }

    interface Interactor : BaseInteractorImpl {

        fun onRestartDisposable()
        fun onDestroy()

        /**
         * Coordinates are passed as strings, matching the text form the view collects.
         */
        fun callSaveAPI(
            context: Context,
            model: StoreRestModel,
            location: String,
            latitude: String,
            longitude: String,
        )

        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?

    }

    /**
     * Interactor results come back through these callbacks; failures carry a numeric code with a
     * message.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessSave(data: String?)
        fun onFailedAPI(code: Int, message: String)
    }
}
