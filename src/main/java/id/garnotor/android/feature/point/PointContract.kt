/*
 * Defines the three roles of the point screen and the calls between them. The View exposes screen
 * operations such as placing a marker, showing a message or closing with a result code. The
 * Presenter receives the user's actions, and the Interactor runs the save request and reads
 * session values. The Interactor reports the result of a save back through InteractorOutput's two
 * callbacks.
 */
package id.garnotor.android.feature.point

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint

interface PointContract {
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessSave(message : String)
        fun onFailedAPI(code : Int, message : String)
    }
    interface Interactor : BaseInteractorImpl{
        /**
         * Takes the location name and both coordinates as plain strings, in the same form they
         * arrive from the view's text fields.
         */
        fun callSaveAPI(context: Context,model: StoreRestModel, location: String,  latitude : String, longitude : String)
        fun getToken(context: Context): String?

        fun getUserLevel(context: Context): String?

        fun getUserPaket(context: Context): String?
        fun onDestroy()
        fun onRestartDisposable()
    }
    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        /**
         * Has an empty default body, so an implementer that does not override it ignores save
         * requests.
         */
        fun onSave(location: String, latitude : String, longitude : String) {

        }
        fun onCheckStaff()
        fun getMarkers()
        fun loadData()
        fun onDestroy()
    }
    interface View : BaseViewImpl{
        /**
         * PointActivity passes empty strings for title and date and does not use them.
         */
        fun addMarker(latlng: GeoPoint, title: String, date: String)
        fun showMessage(code: Int, message: String?)
        fun onClose(resultCode : Int)
        fun setLocation(latlong: GeoPoint)
        fun openSuccessPage(id : String)
    }
}
