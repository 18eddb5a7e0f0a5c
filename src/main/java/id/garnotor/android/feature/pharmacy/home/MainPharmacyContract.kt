/*
 * Declares the four roles of the pharmacy home screen. View shows results and launches other
 * screens, Presenter drives the loading, Interactor makes the network calls, and InteractorOutput
 * receives their results. In the interactor implementation, each emission becomes one onSuccess
 * callback and each error becomes one onFailedAPI call.
 */
package id.garnotor.android.feature.pharmacy.home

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

interface MainPharmacyContract {

    interface View : BaseViewImpl{
        /**
         * message may be null. In that case the activity shows no toast unless the code itself
         * opens a screen.
         */
        fun showMessage(code: Int, message: String?)
        fun setData(list: List<Product>)

        fun setUser(user: List<User>)
        fun onClose(code: Int)
        fun setBanner(list: List<News>)
        fun openNearby()
        fun searchFood()
        fun openPoint()
        fun openBest()
        fun openFull()
        fun openVoucher()
        fun onOrder(data: Product)
        fun onOrderStore(data: Store)
        fun setResto(list: List<Store>)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadBanner()
        fun loadData()
        fun loadProduct()
        fun loadUser()
        fun loadResto()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetUserAPI(context: Context, restModel: UserRestModel)
        /**
         * The implementation requests the user profile and reports through onSuccessGetUser,
         * exactly as callGetUserAPI does.
         */
        fun getDeviceToken(context: Context, restModel: UserRestModel)
        fun callGetProductAPI(context: Context, restModel: ProductRestModel)
        fun callGetRestoAPI(context: Context, model: StoreRestModel)
        /**
         * The string goes to the banner request unchanged. The implementation names this parameter
         * location.
         */
        fun callGetBannerAPI(context: Context, restModel: NewsRestModel,identity:String)
        fun onDestroy()
        fun onRestartDisposable()
    }


    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetUser(user: List<User>)
        fun onSuccessGetProduct(list: List<Product>)
        fun onSuccessGetResto(list: List<Store>)
        fun onSuccessGetBanner(list: List<News>)
        /**
         * In the implementation, code is the RestException code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
