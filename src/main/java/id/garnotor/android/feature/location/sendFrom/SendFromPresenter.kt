/*
 * Drives the send-from screen. Once the view is created, it checks location permission, tracks the
 * device position and pushes it to the view as a map GeoPoint. It also validates the entered
 * location before handing it back to the view. Permission and location failures go through
 * onFailedAPI with code 999 and a localized reason, so the view shows them like API errors.
 * onViewCreated must run first, because it builds the lateinit callback that getMarkers and
 * loadData use. Interactor results arrive through the InteractorOutput methods, and onDestroy
 * disposes the interactor's subscriptions.
 */
package id.garnotor.android.feature.location.sendFrom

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

class SendFromPresenter(val context: Context, val view: SendFromContract.View) :
    BasePresenter<SendFromContract.View>(), SendFromContract.Presenter, SendFromContract.InteractorOutput {

    private var interactor = SendFromInteractor(this)
    private var storeRestModel = StoreRestModel(context)
    private var airLocation: LocationHelper? = null
    private var permissionUtil = PermissionUtil(context)
    /**
     * Reading this before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback

    override fun onViewCreated() {

        locationTracking = object: PermissionCallback {
            // The context must be an Activity here, or the cast throws. Every granted check builds
            // a new helper and replaces airLocation.
            override fun onSuccess() {
                // Start tracking the device location once permission is granted
                airLocation = LocationHelper(context as Activity, object: LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        val marker = GeoPoint(location.latitude, location.longitude)
                        view.setLocation(marker)
                    }

                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        val reason = context.getString(R.string.reason_permission_location)
                        onFailedAPI(999, reason)
                    }

                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                val reason = context.getString(R.string.reason_permission_location)
                onFailedAPI(999, reason)
            }
        }

        // Checking permission right away means tracking starts on creation whenever permission is
        // already allowed.
        loadData()
    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onCheckStaff() = Unit

    override fun onSave(name: String, location: String, latitude: String, longitude: String) {
        // A location such as "   " is rejected with code 999. Anything else passes all four values
        // unchanged to view.onClose.
        if (location.isBlank() || location.isEmpty())
            view.showMessage(999, context.getString(R.string.err_empty_location))
        else
            view.onClose(name, location, latitude, longitude)
    }

    override fun onSuccessSave(message: String?) {
        // Code 200 marks success. The server message may be null.
        view.showMessage(200, message)
    }

    override fun onFailedAPI(errorCode: Int, msg: String) = view.showMessage(errorCode, msg)

    override fun onDestroy() = interactor.onDestroy()

}
