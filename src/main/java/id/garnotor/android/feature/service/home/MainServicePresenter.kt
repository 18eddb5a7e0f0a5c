/*
 * Drives the service home screen: it owns a MainServiceInteractor wired back to itself and turns
 * each interactor result into one view update. onViewCreated prepares the location-permission
 * callback and then fires the user, product, store, banner and category requests in that order.
 * loadData asks for location permission, and once a location fix arrives the profile is fetched
 * again through getDeviceToken. Every failure, whether from a request or from location, ends in
 * view.showMessage.
 */
package id.garnotor.android.feature.service.home

import android.app.Activity
import android.content.Context
import android.location.Location

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.category.Category
import id.garnotor.android.models.category.CategoryRestModel
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.PermissionUtil

import unnamed.LocationHelper

class MainServicePresenter (val context: Context,val view : MainServiceContract.View) : BasePresenter<MainServiceContract.View>(), MainServiceContract.Presenter, MainServiceContract.InteractorOutput  {


    /**
     * lateinit and set only in onViewCreated, so calling loadData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking : PermissionCallback

    /**
     * Passing this makes the presenter the InteractorOutput, so the onSuccess and onFailedAPI
     * overrides below receive the results.
     */
    internal var interactor = MainServiceInteractor(this)

    private var restModel = UserRestModel(context)
    private var productModel = ProductRestModel(context)
    private var restoModel = StoreRestModel(context)
    private var catrestModel = CategoryRestModel(context)
    private var newsrestModel = NewsRestModel(context)

    private var permissionUtil = PermissionUtil(context)
    /**
     * Keeps the LocationHelper referenced after it is built; it stays null until the permission
     * check succeeds.
     */
    private var GetLocation: LocationHelper?=null

    private var appSession = AppSession()
    /**
     * Separate from restModel and used only for the profile request that a location fix triggers.
     */
    internal var userrestModel = UserRestModel(context)




    override fun onViewCreated() {

        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The cast throws ClassCastException unless the presenter was built with an
                // Activity context.
                GetLocation = LocationHelper(
                    context as Activity,
                    object : LocationHelper.LocationListener {


                        override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {

                            onFailedAPI(999,context.getString(R.string.reason_permission_location))
                        }

                        override fun onSuccess(location: Location) {
                            // The Location itself is not used; a fix only triggers the profile
                            // request.
                            interactor.getDeviceToken(context,userrestModel)
                        }
                    }, "LOCATION_API_KEY_PLACEHOLDER", "direct"
                )

            }

            override fun onFailed() {
                onFailedAPI(999,context.getString(R.string.reason_permission_location))
            }
        }

        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
        loadCategory()

    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(
            context,
            newsrestModel,
            "service"
        )
    }

    override fun loadCategory() {
        interactor.callGetCategoryAPI(context, catrestModel,"Service products")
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

    /**
     * Shared by interactor errors and location failures; location failures use code 999 and the
     * permission reason text.
     */
    override fun onFailedAPI(errorCode: Int, msg: String?) {
        view.showMessage(errorCode, msg)

    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetCategory(list: List<Category>) {
        view.setCategory(list)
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
