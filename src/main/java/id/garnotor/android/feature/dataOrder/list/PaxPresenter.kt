/*
 * Presents one order's detail and product lists, and turns the start, finish and tracking actions
 * into location-stamped interactor calls. onViewCreated must run first: it builds the permission
 * callbacks and reads the order id, then loads detail and products and begins tracking. Each
 * location action follows the same chain. PermissionUtil checks the permission, a LocationHelper
 * obtains a fix on success, and its listener passes latitude and longitude to PaxInteractor.
 * Interactor results return through the InteractorOutput methods, which forward lists or error
 * messages to the view.
 */
package id.garnotor.android.feature.dataOrder.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.PermissionUtil

import unnamed.LocationHelper

class PaxPresenter(val context: Context, private val view: PaxContract.View) :
        BasePresenter<PaxContract.View>(), PaxContract.Presenter,
        PaxContract.InteractorOutput {
    /**
     * The interactor gets this presenter as its output, so its API results arrive through the
     * onSuccess and onFailedAPI methods below.
     */
    var interactor = PaxInteractor(this)
    var restModel = CheckInRestModel(context)
    var userrestModel = UserRestModel(context)
    /**
     * Set from the intent in onViewCreated. Every call below unwraps it with !!, so an intent
     * without the "data" extra throws NullPointerException at the first load.
     */
    var orderId: String? = null
    private var sort = false
    private var permissionUtil: PermissionUtil

    /**
     * One request object is reused for every tracking fix; each fix overwrites its latitude,
     * longitude and id before it is sent.
     */
    var req= RequestLogout()
    // Location
    private var GetLocation: LocationHelper? = null
    /**
     * Assigned in onViewCreated. Calling onStart, onFinish, onCheckScan or getDeviceToken before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var startlocationPermission: PermissionCallback
    private lateinit var finishlocationPermission: PermissionCallback
    private lateinit var locationTracking: PermissionCallback

    // Camera
    private lateinit var cameraPermission: PermissionCallback

    init {
        permissionUtil = PermissionUtil(context)
    }

    override fun onStart() {
        // A granted permission leads through startlocationPermission to callStartDrive once a fix
        // arrives.
        permissionUtil.checkLocationPermission(startlocationPermission)
    }

    override fun onFinish() {
        permissionUtil.checkLocationPermission(finishlocationPermission)
    }

    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onViewCreated(intent: Intent) {
        cameraPermission = object : PermissionCallback {

            override fun onSuccess() {
                view.openScanPage()
            }

            override fun onFailed() {
                // Every locally raised error in this class passes code 999 to the same view method
                // that shows server errors.
                view.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }
        }

        startlocationPermission = object : PermissionCallback {
            override fun onSuccess() {
                // Casts the context to Activity, so a presenter built with a non-Activity context
                // throws ClassCastException once permission is granted.
                GetLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        view.showLoadingDialog()
                        interactor.callStartDrive(context, restModel, orderId!!,
                                location.latitude.toString(), location.longitude.toString())
                        view.reloadDetail()
                    }
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

        }
        finishlocationPermission = object : PermissionCallback {
            override fun onSuccess() {
                GetLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        view.showLoadingDialog()
                        // Mirrors the start flow, but with the finish API; the same restModel and
                        // orderId are used.
                        interactor.callFinishDrive(context, restModel, orderId!!,
                                location.latitude.toString(), location.longitude.toString());
                        view.reloadDetail()
                    }

                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

        }

        locationTracking = object : PermissionCallback {

            override fun onSuccess() {
                // Unlike start and finish, this path shows no loading dialog; the fix is stored in
                // req and sent with the device token call.
                GetLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        req.id = orderId!!
                        interactor.getDeviceToken(context, userrestModel, req)
                    }

                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // The id must be read before the loads below, because they unwrap it.
        orderId = intent.getStringExtra("data")
        loadDetail()
        loadProducts()
        // Starts the tracking permission flow, so a location prompt can appear as soon as the view
        // is created.
        getDeviceToken()

    }

    override fun getDeviceToken(){
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadDetail() {
        interactor.callGetDetailAPI(context, restModel, orderId!!)
    }

    override fun loadDetail2() {
        interactor.callGetDetail2API(context, restModel, orderId!!)
    }

    override fun loadProducts() {
        interactor.callGetCheckInsAPI(context, restModel, orderId!!)
    }

    override fun searchByBarcode(search: String) {
        interactor.callSearchByBarcodeAPI(context, restModel, search)
    }


    /**
     * Each success handler forwards its list unchanged to the matching view setter.
     */
    override fun onSuccessGetProducts(list: List<CheckIn>) {
        sort = false
        view.setProducts(list);
    }

    override fun onSuccessGetData(list: List<CheckIn>) {
        sort = false
        view.setData(list);
    }

    override fun onSuccessGetData2(list: List<CheckIn>) {
        sort = false
        view.setData2(list);
    }

    override fun onSuccessByBarcode(list: List<CheckIn>) {
        // A null or empty result shows a fixed message. Otherwise only the first match opens the
        // edit page, and further matches are ignored.
        if(list.isNullOrEmpty()){
            view.showErrorMessage(999, "Customer tidak ditemukan");
        }else{
            val data = list.get(0)
            view.openEditPage(data);
        }
    }

    /**
     * Also reached from the permission and location failures above, so the view receives every
     * error through this one path.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg);
    }

    fun setProduct(data: List<CheckIn>) {
        view.setProducts(data);
    }

    /**
     * Only the interactor is told to clean up; the LocationHelper reference is left as it is.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }
}
