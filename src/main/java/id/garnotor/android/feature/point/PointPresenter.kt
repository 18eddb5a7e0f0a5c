/*
 * Presents a screen for saving a named map point and showing the device's current position on it.
 * A blank location name is rejected with code 999; any other name goes to the interactor, whose
 * success callback shows the message and closes the view. onViewCreated builds the permission
 * callback and then requests location permission. Once permission is granted, a LocationHelper
 * pushes the current position to the view as a GeoPoint. Permission and location failures both
 * report code 999 through onFailedAPI.
 */
package id.garnotor.android.feature.point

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

class PointPresenter(val context: Context, val view: PointContract.View) :
    BasePresenter<PointContract.View>(), PointContract.Presenter, PointContract.InteractorOutput {
    private var interactor = PointInteractor(this)
    private var storeRestModel = StoreRestModel(context)

    private var permissionUtil = PermissionUtil(context)
    private var locationTracking: PermissionCallback? = null
    private var airLocation: LocationHelper? = null

    override fun onSave(location: String, latitude: String, longitude: String) {
        // isBlank also covers empty and whitespace-only names, so "  " is rejected here rather
        // than sent to the interactor.
        if (location.isBlank() || location.isEmpty())
            view.showMessage(999, context.getString(R.string.err_empty_location))
        else
            interactor.callSaveAPI(context, storeRestModel, location, latitude, longitude)
    }

    override fun onSuccessSave(msg: String) {
        view.showMessage(200, msg)
        view.onClose(-1)
    }

    override fun onCheckStaff() {}

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // Once location permission is granted, start fetching the current position
                airLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        // Only latitude and longitude are passed on; other Location fields are
                        // dropped when building the GeoPoint.
                        view.setLocation(GeoPoint(location.latitude, location.longitude))
                    }

                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        // A failed position lookup shows the same permission reason text as a
                        // denied permission, so the user cannot tell the two apart.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }
        loadData()
    }

    override fun getMarkers() {
        // Requires onViewCreated to have run first, since locationTracking is null until then and
        // the !! would throw.
        permissionUtil.checkLocationPermission(locationTracking!!)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking!!)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
