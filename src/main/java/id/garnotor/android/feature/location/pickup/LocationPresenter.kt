/*
 * Presenter for the pickup-location screen. It checks the typed location before handing the values
 * back to the view, and it tracks the device position once location permission is granted.
 * onViewCreated must run before getMarkers or loadData, because both pass the lateinit
 * locationTracking callback to the permission check. Each granted check creates a LocationHelper,
 * and each fix it reports moves the view to a GeoPoint. As the interactor's output, it sends
 * failures with their code and successful saves with code 200 to view.showMessage.
 */
package id.garnotor.android.feature.location.pickup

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

class LocationPresenter(val context: Context, private val view: LocationContract.View): BasePresenter<LocationContract.View>(),
                                                                                           LocationContract.Presenter,
                                                                                           LocationContract.InteractorOutput {

    // Utils
    private var interactor = LocationInteractor(this)
    private var storeRestModel = StoreRestModel(context)
    private var permissionUtil = PermissionUtil(context)

    // Maps
    private var airLocation: LocationHelper? = null
    /**
     * Assigned only in onViewCreated. Reading it earlier throws.
     */
    private lateinit var locationTracking: PermissionCallback

    override fun onSave(name: String, location: String, latitude: String, longitude: String) {
        // isBlank also rejects whitespace-only input such as "  ", which shows the error and keeps
        // the screen open. The name and coordinates are not checked.
        if (location.isBlank() || location.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_location))
            return
        }

        // Valid values are handed back to the view. Nothing is saved in this method.
        view.onClose(name, location, latitude, longitude)
    }

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context must be an Activity, or this cast throws. Every later fix calls
                // setLocation with the reported latitude and longitude.
                airLocation = LocationHelper(context as Activity?, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        view.setLocation(GeoPoint(location.latitude , location.longitude))
                    }

                    // A tracking failure shows the same message with code 999 as a denied
                    // permission, whatever reason the enum gives.
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_API_KEY", "direct"
                )
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        loadData()
    }

    /**
     * Runs the same check as loadData. A granted check here builds a further LocationHelper.
     */
    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onCheckStaff() {

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(i: Int, msg: String) {
        view.showMessage(i, msg)
    }

    override fun onSuccessSave(s: String?) {
        view.showMessage(200, s)
    }
}
