/*
 * Presenter for the send-to-location screen. onViewCreated builds a permission callback and then
 * runs the first check through loadData. Each time the permission is granted, a new LocationHelper
 * pushes the device position to the view as a GeoPoint. A denied permission or a failed fix is
 * reported through onFailedAPI with code 999 and the permission reason string. onSave checks the
 * location text before handing all four values to view.onClose.
 */
package id.garnotor.android.feature.location.sendTo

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

class SendToPresenter(
    val context: Context,
    val view: SendToContract.View
) : BasePresenter<SendToContract.View>(), SendToContract.Presenter,
    SendToContract.InteractorOutput {


    /**
     * This is set only in onViewCreated, so calling loadData or getMarkers before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback

    private var interactor: SendToInteractor = SendToInteractor(this)
    private var storeRestModel: StoreRestModel = StoreRestModel(context)
    private var permissionUtil = PermissionUtil(context)

    private var airLocation: LocationHelper? = null

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {

                // context must be an Activity, or this cast throws. A new helper replaces the old
                // one on every granted check.
                airLocation =
                    LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                        override fun onSuccess(location: Location) {
                            // The latitude and longitude of the fix are wrapped as an osmdroid
                            // GeoPoint before the view gets them.
                            val latLang: GeoPoint = GeoPoint(location.latitude, location.longitude)

                            view.setLocation(latLang)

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
        // This must run after locationTracking is assigned, because loadData passes it on.
        loadData()
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }


    /**
     * getMarkers does the same as loadData: it checks the permission again and, if granted, starts
     * a fresh location request.
     */
    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onCheckStaff() {
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode, msg)
    }

    override fun onSuccessSave(message: String?) {
        // A success is shown with code 200, which keeps it apart from the 999 used for failures.
        view.showMessage(200, message)
    }

    override fun onSave(name: String, location: String, latitude: String, longitude: String) {
        // isBlank also catches text made only of spaces, so both "" and "   " give the
        // empty-location error.
        if (location.isEmpty() || location.isBlank()) {
            view.showMessage(999, context.getString(R.string.err_empty_location))
        } else {
            view.onClose(name, location, latitude, longitude)
        }
    }

}
