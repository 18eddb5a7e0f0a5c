/*
 * Drives the food home screen. onViewCreated prepares a location-permission callback, then asks
 * the interactor for the user, products, stores and the "food" banner news. MainFoodInteractor is
 * built with this presenter as its output, so results come back through the onSuccessGet methods
 * and onFailedAPI, which hand them straight to the view. loadData runs the permission check with
 * the callback made in onViewCreated, so it must only be called after onViewCreated. On a location
 * fix, the interactor is asked for the device token using userrestModel. onDestroy passes teardown
 * on to the interactor.
 */
package id.garnotor.android.feature.food.home

import android.app.Activity
import android.content.Context
import android.location.Location

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.PermissionUtil

import unnamed.LocationHelper

class MainFoodPresenter  constructor(val context: Context,
                                  private val view: MainFoodContract.View) :
    BasePresenter<MainFoodContract.View>(), MainFoodContract.Presenter, MainFoodContract.InteractorOutput  {

    internal var interactor: MainFoodInteractor = MainFoodInteractor(this)
    private var restModel = UserRestModel(context)
    private var productModel = ProductRestModel(context)
    private var restoModel = StoreRestModel(context)
    private var newsrestModel = NewsRestModel(context)
    private var permissionUtil = PermissionUtil(context)
    private var appSession = AppSession()

    override fun onViewCreated() {
        // Stored so that loadData can reuse it. When permission is granted, a LocationHelper is
        // created, which needs context to be an Activity or the cast throws ClassCastException.
        locationTracking = object : PermissionCallback {
                override fun onSuccess() {
                    GetLocation = LocationHelper(context as Activity,
                        object :  LocationHelper.LocationListener {
                            override fun onSuccess(location: Location) {
                                // The location value is not read here; receiving any fix is what
                                // triggers the device token request.
                                interactor.getDeviceToken(context, userrestModel)
                            }

                            override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                                // A location failure and a refused permission report the same code
                                // and message to the view.
                                onFailedAPI(999, context.getString(R.string.reason_permission_location))
                            }
                        }, "YOUR_LOCATION_API_KEY", "direct")
                }

                override fun onFailed() {
                    onFailedAPI(999, context.getString(R.string.reason_permission_location))
                }
            }
        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context, newsrestModel, "food")
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadProduct() {
        interactor.callGetProductAPI(context, productModel)
    }

    override fun loadResto() {
        interactor.callGetRestoAPI(context, restoModel)
    }

    override fun loadUser() {
        interactor.callGetUserAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    internal var userrestModel = UserRestModel(context)
    private  var GetLocation : LocationHelper? = null
    /**
     * Assigned only in onViewCreated, so reading it earlier, as loadData does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking : PermissionCallback

    private var typex: String =""
    private var req = RequestLogout()


    /**
     * Every interactor failure ends here and reaches the view with its code unchanged.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessGetProduct(data: List<Product>) {
        view.setData(data)
    }

    override fun onSuccessGetResto(data: List<Store>) {
        view.setResto(data)
    }

    override fun onSuccessGetUser(data: List<User>) {
        view.setUser(data)
    }

    override fun onSuccessGetBanner(data: List<News>) {
        view.setBanner(data)
    }
}
