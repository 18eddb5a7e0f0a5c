/*
 * Coordinates the pharmacy home screen: when the view is created it prepares a location-permission
 * callback and asks the interactor for the user, products, stores and health banners. The
 * interactor is built with this presenter as its output, so each API result comes back through an
 * onSuccess method and is handed straight to the matching view setter, while every failure goes to
 * view.showMessage. The location chain runs only when loadData is called: permission check, then a
 * location fix, then a device-token request.
 */
package id.garnotor.android.feature.pharmacy.home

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

class MainPharmacyPresenter(val context:Context, val view: MainPharmacyContract.View): BasePresenter<MainPharmacyContract.View>(), MainPharmacyContract.Presenter,MainPharmacyContract.InteractorOutput{

    private var GetLocation: LocationHelper? = null
    /**
     * Assigned only in onViewCreated, so loadData must not run before it, or reading this lateinit
     * property throws.
     */
    private lateinit var locationTracking: PermissionCallback
    var interactor : MainPharmacyInteractor = MainPharmacyInteractor(this)
    private val restModel: UserRestModel
            = UserRestModel(context)
    private val productModel: ProductRestModel
            = ProductRestModel(context)
    private val restoModel: StoreRestModel
            = StoreRestModel(context)
    private val newsrestModel:NewsRestModel
            = NewsRestModel(context)
    private val permissionUtil: PermissionUtil
            = PermissionUtil(context)
    private val appSession = AppSession()

    /**
     * A second UserRestModel kept apart from restModel; only the device-token request after a
     * location fix uses it.
     */
    var userrestModel = UserRestModel(context)
    private val req = RequestLogout()

    private var typex = ""


    override fun onViewCreated() {
        locationTracking = object : PermissionCallback{
            override fun onSuccess() {
                // The context is cast to Activity here, so this presenter must be created with an
                // Activity whenever location is requested.
                GetLocation = LocationHelper(context as Activity,object :LocationHelper.LocationListener{
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        // A failed location fix reports the same location-permission message as a
                        // refused permission.
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                    override fun onSuccess(location: Location) {
                            // The location value itself is not passed on; a successful fix only
                            // triggers the device-token request.
                            interactor.getDeviceToken(context, userrestModel)
                    }
                },"LOCATION_LICENSE_KEY_PLACEHOLDER","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // These loads do not depend on location permission; loadData starts that chain separately.
        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context,newsrestModel,"health")
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadProduct() {
        interactor.callGetProductAPI(context,productModel)
    }

    override fun loadResto() {
        interactor.callGetRestoAPI(context,restoModel)
    }

    override fun loadUser() {
        interactor.callGetUserAPI(context,restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetProduct(list: List<Product>) {
        view.setData(list)
    }

    override fun onSuccessGetResto(list: List<Store>) {
        view.setResto(list)
    }

    override fun onSuccessGetUser(list: List<User>) {
        view.setUser(list)
    }
}
