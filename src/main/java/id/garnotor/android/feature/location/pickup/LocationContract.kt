/*
 * Declares the pickup screen's contract between view, presenter and interactor. View lists the
 * callbacks LocationActivity implements, such as placing markers and forwarding a saved location.
 * Presenter takes user actions such as saving or loading. Interactor covers the save API call and
 * stored user values, and InteractorOutput carries its success or failure results back.
 */
package id.garnotor.android.feature.location.pickup

import android.content.Context
import org.osmdroid.util.GeoPoint
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel

interface LocationContract {

	interface View: BaseViewImpl {
		fun setLocation(latlong : GeoPoint)
		fun addMarker(latlng: GeoPoint, title: String, date : String)
		fun onClose(name : String, location : String, latitude : String, longitude : String)
		fun showMessage(code: Int, message: String?)
		fun openSuccessPage(id: String)


	}

	interface Presenter: BasePresenterImpl<View> {
		fun onDestroy()
		fun onViewCreated()
		/**
		 * Coordinates travel as strings exactly as read from the view's text fields.
		 */
		fun onSave(name: String, location: String, latitude: String, longitude: String)
		fun onCheckStaff()
		fun loadData()
		fun getMarkers()

	}

	interface Interactor: BaseInteractorImpl {
		fun getUserLevel(context: Context): String
		fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String)
		fun onDestroy()
		fun onRestartDisposable()
		fun getUserPaket(context: Context): String
		fun getToken(context: Context): String?

	}

	interface InteractorOutput: BaseInteractorOutputImpl {
		fun onSuccessSave(id: String?)
		/**
		 * Carries a numeric code together with the message, matching showMessage on the view.
		 */
		fun onFailedAPI(code: Int, message: String)

	}

}
