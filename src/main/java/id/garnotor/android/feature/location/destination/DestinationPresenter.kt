/*
 * Checks a location entry before passing it back to the view. Once location permission is granted,
 * it starts a location helper and shows each fix on the map as a GeoPoint. onViewCreated must run
 * first, because it sets locationTracking, which getMarkers and loadData pass to the permission
 * check. Calling either one earlier throws UninitializedPropertyAccessException. Permission and
 * location failures reach the view as code 999 through onFailedAPI, the same path the interactor
 * uses for failed saves.
 */
package id.garnotor.android.feature.location.destination

import android.app.Activity
import android.content.Context
import android.location.Location

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.utils.PermissionUtil

import unnamed.LocationHelper

import org.osmdroid.util.GeoPoint

class DestinationPresenter (val context: Context, val view: DestinationContract.View):
        BasePresenter<DestinationContract.View>(), DestinationContract.Presenter, DestinationContract.InteractorOutput {

    private val interactor = DestinationInteractor(this)
    private val storeRestModel = StoreRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)
    private lateinit var locationTracking: PermissionCallback
    private var airLocation: LocationHelper? = null

    override fun onSave(name: String, location: String, latitude: String, longitude: String) {
        // isBlank also covers the empty string. A location of "   " shows the empty-location
        // error, and the view is not closed.
        if (location.isBlank() || location.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_location))
        } else {
            view.onClose(name, location, latitude, longitude)
        }
    }

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so a non-Activity context throws
                // ClassCastException here. The helper is kept in airLocation.
                airLocation = LocationHelper(
                        context as Activity,
                        object : LocationHelper.LocationListener {
                            override fun onSuccess(location: Location) {

                                // The latitude and longitude are copied from the platform Location
                                // into an osmdroid GeoPoint for the map view.
                                val latLng = GeoPoint(location.latitude, location.longitude)
                                view.setLocation(latLng)
                            }

                            override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                                onFailedAPI(999, context.getString(R.string.reason_permission_location))
                            }

                        }, "YOUR_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

        }
        // loadData comes after locationTracking is assigned, because the permission check needs
        // that callback.
        loadData()
    }

    override fun onCheckStaff() {

    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessSave(result: String?) {
        // Code 200 marks success for showMessage. The server message passed with it may be null.
        view.showMessage(200, result)
    }


}
