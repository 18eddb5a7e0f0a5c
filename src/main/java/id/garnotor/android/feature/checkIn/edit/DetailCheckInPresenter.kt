/*
 * Takes the CheckIn record from the intent, pushes its fields to the view, and on payment
 * confirmation checks location permission, fetches a location, then calls the interactor with the
 * code and coordinates. onViewCreated must run before onCheck, because it builds the lateinit
 * locationPermission callback. The code field carries the value from onCheck to the later location
 * callback. Interactor results arrive through the InteractorOutput methods, which forward a
 * message to the view and close it on success.
 */
package id.garnotor.android.feature.checkIn.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.utils.PermissionUtil
import unnamed.LocationHelper

class DetailCheckInPresenter(val context: Context, val view: DetailCheckInContract.View) : BasePresenter<DetailCheckInContract.View>(),
    DetailCheckInContract.Presenter, DetailCheckInContract.InteractorOutput {

    var interactor = DetailCheckInInteractor(this)
    var restModel = CheckInRestModel(context)
    private var permissionUtil:PermissionUtil = PermissionUtil(context)
    /**
     * Reading this before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    lateinit private var locationPermission : PermissionCallback
    var code = ""
    private var GetLocation: LocationHelper? = null
    private var data: CheckIn? = null

    override fun onDestroy() {
        interactor?.onDestroy()
    }

    private fun checkProduct() {
        if (data != null) {
            // Each field is non-null asserted, so a record with any null field throws here.
            view.setCode(data?.no_invoice!!)
            view.setRoute(data?.route!!)
            view.setUser(data?.operator!!)
            view.setDate(data?.date!!)
            view.setPax(data?.pax!!)

        }
    }

    override fun onCheck(code: String) {
        this.code = code
        permissionUtil.checkLocationPermission(locationPermission)
    }

    override fun onSuccessEditProduct(message: String?) {
        // Code 200 reaches the view's generic branch, so the message dialog is shown and then the
        // activity finishes with RESULT_OK.
        view.showMessage(200,message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onViewCreated(intent: Intent) {
        locationPermission = object : PermissionCallback {
            override fun onSuccess() {
                // A new LocationHelper is created on every permission grant. Loading is shown only
                // once a location arrives.
                GetLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        view.showLoadingDialog()
                        interactor?.callEditProductAPI(context, restModel, code, location.latitude.toString(), location.longitude.toString())
                    }

                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        val message = context.getString(R.string.reason_permission_location)
                        // A location failure and a permission denial both report code 999 with the
                        // same permission reason text.
                        onFailedAPI(999, message)
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")

            }

            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_location)
                onFailedAPI(999, message)
            }
        }

        // The cast throws if the "data" extra is missing or is not a CheckIn.
        data = intent.getSerializableExtra("data") as CheckIn
        checkProduct()
    }

    override fun onSuccessByBarcode(list: List<CheckIn>) {
        view.hideLoadingDialog()
        // An empty list keeps the current record and leaves the view unchanged.
        if (list!=null && list.size>0) {
            data = list[0]
            checkProduct()
        }
    }

    override fun onFailedByBarcode(code:Int, message: String) {
        // The failure message is dropped, and only the loading dialog is hidden.
        view.hideLoadingDialog()
    }

    override fun onFailedAPI(code:Int, message: String) {
        view.showMessage(code, message)
    }
}
