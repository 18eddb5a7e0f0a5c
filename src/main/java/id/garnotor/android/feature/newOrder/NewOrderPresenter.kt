/*
 * Checks the order form and finds the device location for the order screen. onViewCreated must run
 * first, because it builds the permission callback that loadData and getMarkers both pass to the
 * permission check, so each call may start a new LocationHelper. A location fix goes to the view's
 * setLocation. A refused permission or a failed lookup reports code 999 with the location reason
 * text through onFailedAPI.
 */
package id.garnotor.android.feature.newOrder

import android.app.Activity
import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.utils.PermissionUtil
import unnamed.LocationHelper

class NewOrderPresenter(val context: Context, val view: NewOrderContract.View) : BasePresenter<NewOrderContract.View>(),
        NewOrderContract.Presenter, NewOrderContract.InteractorOutput {

    private var interactor: NewOrderInteractor = NewOrderInteractor(this)
    private var permissionUtil = PermissionUtil(context)
    private lateinit var locationTracking: PermissionCallback


    override fun onCheck(pickup: String, destination: String, type: String) {
        // Pickup is checked before destination, so only the first blank field is reported; for
        // example, pickup "" and destination "" gives only the first message, and only two
        // non-blank values reach onData.
        if (pickup.isNullOrBlank() || pickup.length == 0) view.showMessage(999, "Recipient Required")
        else if (destination.isNullOrBlank() || destination.length == 0) view.showMessage(999, "Recipient's Phone Number Required")
        else view.onData(pickup, destination, type)
    }

    override fun onDestroy() {
        // Disposes the interactor's subscriptions; called from the activity's onDestroy.
        interactor.onDestroy()
    }

    private var airLocation: LocationHelper? = null

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so the presenter must be built with an
                // Activity. Each granted permission check creates a new LocationHelper that replaces
                // the last one.
                airLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        val message = context.getString(R.string.reason_permission_location)
                        onFailedAPI(999, message)
                    }

                    override fun onSuccess(location: Location) {
                        val lng = LatLng(location.latitude, location.longitude)
                        view.setLocation(lng)
                    }
                }, "YOUR_API_KEY", "direct")
            }

            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_location)
                onFailedAPI(999, message)
            }

        }
        loadData()
    }

    override fun getMarkers() {
        // Throws if onViewCreated has not yet set locationTracking.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    /**
     * Forwards straight to the view, which closes loading before acting on the code.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }
}
