/*
 * Defines the contract among the destination screen, its presenter and its interactor. The view
 * draws markers, shows messages and hands the finished destination to the next screen; the
 * presenter reacts to view events and saves. The interactor reads user data and tokens for a
 * context and makes the save call, and the interactor output receives that call's success or
 * failure.
 */
package id.garnotor.android.feature.location.destination

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint

interface DestinationContract {

    interface View : BaseViewImpl {
        fun addMarker(latlng: GeoPoint, title: String, date: String)
        fun setLocation(latlong: GeoPoint)
        fun showMessage(code: Int, message: String?)
        fun openSuccessPage(id: String)
        /**
         * All four values arrive as text; latitude and longitude are not parsed here.
         */
        fun onClose(
            name: String,
            location: String,
            latitude: String,
            longitude: String
        )
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun getMarkers()
        fun loadData()
        /**
         * The strings come straight from the screen's text fields, with latitude in dest and
         * longitude in dest2.
         */
        fun onSave(
            name: String,
            nameDest: String,
            dest: String, dest2: String
        )

        fun onCheckStaff()
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun getUserPaket(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun callSaveAPI(
            context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String
        )
        fun getToken(context: Context): String?
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessSave(response: String?)
        /**
         * Carries a numeric failure code with a message, matching the code-and-message form that
         * the view's showMessage accepts.
         */
        fun onFailedAPI(failedCode: Int, failedMessage: String)
    }
}
