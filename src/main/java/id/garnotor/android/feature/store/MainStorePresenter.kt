/*
 * Coordinates the store screen: it acts as the presenter for the view and also as the interactor's
 * output. Loads are keyed by the store id the view returns. The user result is parsed into
 * coordinates before the profile is filled and the marker is placed. Product lists and errors pass
 * straight through to the view. onViewCreated prepares a location-permission callback and then
 * starts both loads.
 */
package id.garnotor.android.feature.store

import android.app.Activity
import android.content.Context
import android.location.Location

import com.google.android.gms.maps.model.LatLng

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

import unnamed.LocationHelper

class MainStorePresenter(val context: Context, private val view: MainStoreContract.View) :
    BasePresenter<MainStoreContract.View>(),
    MainStoreContract.Presenter,
    MainStoreContract.InteractorOutput {

    private var locationTracking: PermissionCallback? = null
    /**
     * Passing this makes the interactor report results back to this presenter.
     */
    private var interactor: MainStoreInteractor = MainStoreInteractor(this)
    private var restModel: UserRestModel = UserRestModel(context)
    private var productModel: ProductRestModel = ProductRestModel(context)
    private var GetLocation: LocationHelper? = null

    override fun loadProduct() {
        view.getId()?.let {
            interactor.callGetProductAPI(context, productModel, it)
        }
    }

    override fun loadUser() {
        view.getId()?.let {
            interactor.callGetUserAPI(context, restModel, it)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        // Every failure, including the location ones below with code 999, reaches the view's
        // showMessage.
        view.showMessage(code, message)
    }

    override fun onSuccessGetProduct(products: List<Product>) {
        view.setData(products)
    }

    override fun onSuccessGetUser(list: List<User>) {
        if (list.isEmpty()) return
        // location is expected as "latitude,longitude". For example, "-6.2,106.8" splits into
        // "-6.2" and "106.8" and becomes LatLng(-6.2, 106.8). A value without a comma throws at
        // split[1], and a value that is not a number throws NumberFormatException.
        val center: String = list[0].location!!
        val split = center.split(",").toTypedArray()
        val latitude = split[0].toDouble()
        val longitude = split[1].toDouble()
        val latLng = LatLng(latitude, longitude)
        // The profile is filled before the marker is placed. The address goes in as the marker's
        // snippet. name_store and address must be non-null.
        view.setUser(list)
        view.addMarker(latLng,list[0].name_store!!, list[0].address!!)
    }

    override fun onViewCreated() {
        // On a location failure, the reason_permission_location text is sent as code 999, so it
        // shows as a toast.
        locationTracking = object : PermissionCallback {
            override fun onFailed() {
                context.getString(R.string.reason_permission_location)
                    .let { onFailedAPI(999, it) }
            }

            override fun onSuccess() {
                // Needs the context to be an Activity for the cast to work; the located position
                // itself is ignored.
                GetLocation = LocationHelper(
                    context as Activity,
                    object : LocationHelper.LocationListener {
                        override fun onSuccess(location: Location) { }
                        override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                            context.getString(R.string.reason_permission_location)
                                .let { onFailedAPI(999, it) }
                        }
                    },
                    "YOUR_LOCATION_API_KEY",
                    "direct"
                )
            }
        }

        // Both requests start at once, so their results can arrive in either order.
        loadUser()
        loadProduct()
    }
}
