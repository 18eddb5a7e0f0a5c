/*
 * Defines the four roles of the food home screen. The View shows results and opens screens, the
 * Presenter drives loading, the Interactor makes the REST calls, and the InteractorOutput receives
 * what those calls return. Each Interactor fetch has a success callback in InteractorOutput that
 * takes the same model type, and all failures share onFailedAPI.
 */
package id.garnotor.android.feature.food.home

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

interface MainFoodContract {
    interface View : BaseViewImpl {
        fun onOrder(data: Product)
        fun onOrderStore(data: Store)
        fun searchFood()
        fun openNearby()
        fun openBest()
        fun openFull()
        fun openPoint()
        fun openVoucher()
        /**
         * Ends the screen with the given result code.
         */
        fun onClose(code: Int)
        fun setData(list: List<Product>)
        fun setResto(list: List<Store>)
        fun setUser(list: List<User>)
        fun setBanner(list: List<News>)
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun loadProduct()
        fun loadResto()
        fun loadUser()
        fun loadBanner()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetProductAPI(context: Context, restModel: ProductRestModel)
        fun callGetRestoAPI(context: Context, restModel: StoreRestModel)
        fun callGetUserAPI(context: Context, restModel: UserRestModel)
        fun getDeviceToken(context: Context, restModel: UserRestModel)
        /**
         * Unlike the other calls, the banner call also takes a location string.
         */
        fun callGetBannerAPI(context: Context, restModel: NewsRestModel, location: String)
        fun onDestroy()
        /**
         * onDestroy and onRestartDisposable control the Interactor's subscriptions; onDestroy
         * belongs at the end of the screen's life.
         */
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProduct(response: List<Product>)
        fun onSuccessGetResto(response: List<Store>)
        fun onSuccessGetUser(response: List<User>)
        /**
         * code is a RestException error code, or 999 for any other failure, as MainFoodInteractor
         * reports it.
         */
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessGetBanner(response: List<News>)
    }
}
