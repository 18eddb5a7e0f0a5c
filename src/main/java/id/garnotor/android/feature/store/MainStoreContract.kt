/*
 * Defines the calls between the store screen's layers. The view sends requests to the presenter.
 * The presenter asks the interactor for network calls, and the interactor reports back through
 * InteractorOutput. The presenter turns those reports into view updates.
 */
package id.garnotor.android.feature.store

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

interface MainStoreContract {
    interface View : BaseViewImpl {
        fun addMarker(latlng: LatLng, title: String, address: String)
        fun setData(products: List<Product>)
        fun onOrder(product: Product)
        /**
         * Store key used for both the product request and the user request.
         */
        fun getId(): String
        fun onClose(code: Int)
        fun openPoint()
        fun setUser(list: List<User>)
        /**
         * Takes an error code plus an optional message; some codes make the view open another
         * screen.
         */
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadUser()
        fun loadProduct()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * The store argument is the key returned by View.getId.
         */
        fun callGetProductAPI(context: Context, restModel: ProductRestModel, store: String)
        fun callGetUserAPI(context: Context, restModel: UserRestModel, store: String)
        fun onDestroy()
        /**
         * Gives the interactor a fresh subscription container after it has been disposed.
         */
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProduct(products: List<Product>)
        fun onSuccessGetUser(list: List<User>)
        fun onFailedAPI(code: Int, message: String)
    }
}
