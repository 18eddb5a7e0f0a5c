/*
 * Drives the mart home screen: it loads five data sets through MainMartInteractor and passes each
 * result to the matching view setter. It acts as the interactor's InteractorOutput, so every
 * network success and failure comes back here, and failures go to view.showMessage. onViewCreated
 * must run before loadData, because it builds the location permission callback that loadData uses.
 * A location fix then triggers a second user profile request.
 */
package id.garnotor.android.feature.mart.home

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

class MainMartPresenter(
    val context: Context, val view: MainMartContract.View
) : BasePresenter<MainMartContract.View>(),
    MainMartContract.Presenter,
    MainMartContract.InteractorOutput{

    /**
     * Created with this presenter as its output, so the interactor's callbacks land on the methods
     * below.
     */
    internal var interactor: MainMartInteractor = MainMartInteractor(this)
    private var GetLocation: LocationHelper? = null

    /**
     * lateinit: loadData throws UninitializedPropertyAccessException if it is called before
     * onViewCreated.
     */
    private lateinit var locationTracking: PermissionCallback
    private val restModel: UserRestModel = UserRestModel(context)
    private val productModel : ProductRestModel = ProductRestModel(context)
    private val restoModel : StoreRestModel = StoreRestModel(context)
    private val catrestModel : CategoryRestModel = CategoryRestModel(context)
    private val newsrestModel : NewsRestModel = NewsRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    private val appSession: AppSession = AppSession()
    /**
     * A separate UserRestModel instance from restModel; this one serves the request made after a
     * location fix, and restModel serves loadUser.
     */
    internal var userrestModel = UserRestModel(context)

    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // context is cast to Activity only once permission is granted, so a presenter
                // built with a non-Activity context throws ClassCastException at this point.
                GetLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onSuccess(location: Location) {
                        // The Location itself is not used; the fix only starts getDeviceToken,
                        // whose result reaches the view through onSuccessGetUser just like
                        // loadUser.
                        interactor.getDeviceToken(context, userrestModel)

                    }

                    // Both a location failure and a refused permission report code 999, the same
                    // code the interactor uses for non-REST errors, with the location-permission
                    // reason text.
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                }, "YOUR_API_KEY","direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }

        // All five requests start at once, and their results may arrive in any order, each
        // updating only its own part of the view.
        loadUser()
        loadProduct()
        loadResto()
        loadBanner()
        loadCategory()

    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context, newsrestModel,"mart")
    }

    override fun loadCategory() {
        // The category filter is fixed to "General Store".
        interactor.callGetCategoryAPI(context, catrestModel, "General Store")
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadProduct() {
        interactor.callGetProductAPI(context , productModel)
    }

    override fun loadResto() {
        interactor.callGetRestoAPI(context , restoModel)
    }

    override fun loadUser() {
        interactor.callGetUserAPI(context , restModel)
    }

    override fun onDestroy() {
        // Disposes the interactor's composite; nothing here restarts it for later loads.
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode, msg)
    }


    override fun onSuccessGetProduct(list : List<Product>) {
        view.setData(list)
    }

    override fun onSuccessGetBanner(list: List<News>) {
        view.setBanner(list)
    }

    override fun onSuccessGetResto(list: List<Store>) {
        view.setResto(list)
    }

    override fun onSuccessGetCategory(list: List<Category>) {
        view.setCategory(list)
    }

    override fun onSuccessGetUser(list: List<User>) {
        view.setUser(list)
    }
}
