/*
 * Drives the delivery-location screen. On view creation it requests location permission, turns a
 * granted location fix into a GeoPoint for the view, and checks the typed location before handing
 * the values back to the view to close. It also serves as its own interactor's output, so API
 * results and location failures all end in view.showMessage with a status code. onViewCreated must
 * run first, because it builds the permission callback that loadData and getMarkers use.
 */
package id.garnotor.android.feature.location.delivery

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

class DeliveryPresenter(val context: Context, private val view: DeliveryContract.View) :
    BasePresenter<DeliveryContract.View>(), DeliveryContract.Presenter,
    DeliveryContract.InteractorOutput {

    /**
     * Passing this sends onSuccessSave and onFailedAPI back into this presenter.
     */
    private var interactor: DeliveryInteractor = DeliveryInteractor(this)
    private var storeRestModel: StoreRestModel = StoreRestModel(context)
    private var permissionUtil: PermissionUtil = PermissionUtil(context)

    /**
     * Set only in onViewCreated, so calling loadData or getMarkers before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    private var airLocation: LocationHelper? = null

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException once permission is granted.
                airLocation = LocationHelper(context as Activity,
                    object : LocationHelper.LocationListener {
                        override fun onSuccess(location: Location) {
                            val latLng = GeoPoint(location.latitude, location.longitude)
                            getView().setLocation(latLng)
                        }

                        override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                            // Location failures reuse the permission reason text with code 999,
                            // whatever the failure enum value is.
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

    override fun onCheckStaff() {

    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onSave(name: String, location: String, latitude: String, longitude: String) {
        // isBlank already covers the empty case. For example, "  " shows err_empty_location and
        // the view stays open.
        if (location.isBlank() || location.isEmpty()) {
            view.showMessage(999, context.getString(R.string.err_empty_location))
        } else {
            // The values go back to the view, and no save request is made here.
            view.onClose(name, location, latitude, longitude)
        }
    }

    override fun getView(): DeliveryContract.View {
        return view
    }

    override fun onSuccessSave(message: String?) {
        // 200 marks success to showMessage, unlike 999 or a RestException code on failure.
        view.showMessage(200, message)
    }

    override fun onFailedAPI(code: Int, message: String) {
        getView().showMessage(code, message)
    }

    override fun getMarkers() {
        // Repeats the permission check, so each call with permission granted builds a new
        // LocationHelper.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onDestroy() {
        // Disposes the pending save requests held by the interactor.
        interactor.onDestroy()
    }
}
