/*
 * Connects the home screen view to a HomeInteractor: view-facing methods start API calls through
 * the interactor with one of several rest models, and the interactor reports back through the
 * onSuccess and onFailedAPI callbacks, which push results into the view. The store type read from
 * AppSession decides which loads run. "driver" loads driver orders and notifications, and "user"
 * loads orders, banners and promos. onViewCreated must run before getDeviceToken or onCheckScan,
 * because it builds the two permission callbacks those methods hand on. The location callback
 * fills the shared req before asking for the device token.
 */
package id.garnotor.android.feature.home

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.order.Order
import id.garnotor.android.models.order.OrderRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.PermissionUtil
import unnamed.LocationHelper

class HomePresenter(val context: Context, val view: HomeContract.View) : BasePresenter<HomeContract.View>(), HomeContract.Presenter, HomeContract.InteractorOutput {

    /**
     * Appends the interactor's stored token straight onto AppConstant.URL.TOPUP with no separator,
     * so the constant must already end where the token belongs.
     */
    override fun getPremiumUrl(): String {
        val token = interactor.getToken(context!!)
        val url = AppConstant.URL.TOPUP+token
        // the token is left out of the log
        Log.d("getPremiumUrl",AppConstant.URL.TOPUP)

        return url
    }

    /**
     * Same pattern as getPremiumUrl, using the withdrawal base URL.
     */
    override fun getWithdrawalUrl(): String {
        val token = interactor.getToken(context!!)
        val url = AppConstant.URL.WIDRAWAL+token
        // the token is left out of the log
        Log.d("getWithdrawalUrl",AppConstant.URL.WIDRAWAL)

        return url
    }

    /**
     * Any type other than "driver", including null, takes the user call instead of the store call.
     */
    override fun loadStore() {
        val type = appSession.getTypeStore(context)

        if (type == "driver") {
            interactor.callGetStoreAPI(context!!,restModel)
        }else{
            interactor.callGetUserAPI(context!!,restModel)
        }
    }

    /**
     * The interactor is given this presenter as its output, so its results come back through the
     * onSuccess and onFailedAPI methods below.
     */
    private val interactor = HomeInteractor(this)
    private val newsrestModel = NewsRestModel(context)
    private val  restModel = StoreRestModel(context)
    private val  scanModel = CheckInRestModel(context)
    private val orderModel = OrderRestModel(context)
    internal val userrestModel = UserRestModel(context)
    /**
     * Shared request object. The location callback writes latitude, longitude and type into it
     * before it is passed to getDeviceToken on the interactor.
     */
    internal  val req = RequestLogout()
    /**
     * Both callbacks are assigned only in onViewCreated. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    private lateinit var cameraPermission : PermissionCallback
    private val permissionUtil = PermissionUtil(context)
    /**
     * Replaced with a new helper every time location permission is granted.
     */
    private var GetLocation: LocationHelper? = null
    private var premium:Boolean=false
    internal val appSession = AppSession()
    /**
     * Set to "driver" or "user" on each location fix, then copied into req.type.
     */
    var typex:String? = "";

    /**
     * Only the first store in the list is used, and an empty list is reported as error 999. A type
     * of "premium" sets premium to true, and any other value, for example "basic", sets it to
     * false. A verify value of "0" calls setVerify before setStore fills in the details.
     */
    override fun onSuccessGetStore(list: List<Store>) {
        if (list.isEmpty()){
            this.onFailedAPI(999,"Store not found ")
            return
        }

        val data = list[0]
        if (data.type == "premium"){
            premium = true
        }else{
            premium = false
        }

        if (data.verify == "0"){
            view.setVerify()
        }


        view.setStore(data.name_store,
            data.address,
            data.nohp,
            data.omset,
            data.number_store,
            data.transaksi,
            data.order,
            premium,
            data.level,
            data.photo,
            data.chat,
            data.status,
            data.location,
            data.autobid
            )
    }

    /**
     * Opens the pay page for the first check-in only. An empty result shows "Order Not Found" with
     * code 999.
     */
    override fun onSuccessScan(list: List<CheckIn>) {
        if (list.isEmpty()) {
            view.showErrorMessage(999, "Order Not Found")
            return
        }

        val data = list[0]
        view.openPayPage(data)
    }
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so the presenter must be built with an Activity
                // context or this throws ClassCastException.
                GetLocation = LocationHelper(context as Activity,object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        req.latitude = location.latitude
                        req.longitude = location.longitude
                        // The store type is read again on every fix, and anything except "driver"
                        // is sent as "user".
                        if (appSession.getTypeStore(context) == "driver") {
                            typex = "driver"
                        }else{
                            typex = "user"
                        }
                        req.type = typex
                        interactor.getDeviceToken(context!!,userrestModel,req)
                    }

                    // A failed location fix and a denied permission both report the same location
                    // message with code 999.
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_LOCATION_API_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        cameraPermission = object : PermissionCallback {
            override fun onFailed() {
               view.showErrorMessage(999,context!!.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openScanPage()
            }

        }

        // Runs only after both callbacks above are assigned, because it passes locationTracking
        // on.
        getDeviceToken()
        loadNews()
        val type = appSession.getTypeStore(context)
        // A type that is neither "user" nor "driver" loads only the news and the device token.
        if (type == "user"){
            loadOrder()
            loadBanner()
            loadPromo()
        }

        if (type == "driver"){
            loadDriver()
            loadNotif()
        }
        Log.d("ini siapa",type)
    }

    override fun changeAutoBid() {
        interactor.callChangeAutoBidAPI(context!!,userrestModel)
    }
    /**
     * Does not fetch the token directly. It checks location permission, and only on success does
     * the location callback send the token request.
     */
    override fun getDeviceToken() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    /**
     * Sends the "off" action with the store rest model; getOn sends "on". The result arrives in
     * onSuccessGetAction.
     */
    override fun getOff() {
        interactor.callGetActionAPI(context!!,restModel,"off")
    }

    override fun getOn() {
        interactor.callGetActionAPI(context!!,restModel,"on")
    }

    override fun getToken(): String {
        return interactor.getToken(context!!)
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context!!,newsrestModel)
    }


    override fun loadDriver() {
        interactor.callGetDriverAPI(context!!,orderModel)
    }

    override fun loadNews() {
        interactor.callGetNewsAPI(context!!,newsrestModel)
    }

    override fun loadNotif() {
        interactor.callGetNotifAPI(context!!,orderModel)
    }

    override fun loadOrder() {
        interactor.callGetOrderAPI(context!!,orderModel)
    }

    override fun loadPromo() {
        interactor.callGetPromoAPI(context!!,orderModel)
    }

    /**
     * The scan page opens only after camera permission is granted. A denial shows the camera
     * reason with code 999.
     */
    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Used by the interactor and also internally for empty results and permission failures, so
     * every error reaches the view the same way.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onScan(search: String) {
        interactor.callScanAPI(context!!,scanModel,search)
    }

    override fun onSuccessChangeAuto(list: List<User>) {
        view.setUser(list)
    }

    override fun onSuccessGetAction(list: List<Store>) {
        view.setAction(list)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetDriver(list: List<Order>) {
        view.setDriver(list)
    }

    override fun onSuccessGetNews(list: List<News>) {
        view.setData(list)
    }

    override fun onSuccessGetNotif(list: List<Order>) {
        view.setNotif(list)
    }

    override fun onSuccessGetOrder(list: List<Order>) {
        view.setOrder(list)
    }

    override fun onSuccessGetPromo(list: List<Order>) {
        view.setPromo(list)
    }
}
