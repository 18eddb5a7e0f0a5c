package id.garnotor.android.feature.mart.home

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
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

/**
 * MVP contract for the mart home screen. The presenter feeds the View, and the Interactor calls
 * the REST APIs and reports back through InteractorOutput.
 */
interface MainMartContract {

    interface View : BaseViewImpl {

        // [ACTION] Set list product data to product grid list
        fun setData(list: List<Product>)

        // [ACTION] Set list resto data to resto grid list
        fun setResto(list: List<Store>)

        // [ACTION] Set list category data to category grid list
        fun setCategory(list: List<Category>)

        /**
         * Show the location and photo of the first user in the list.
         */
        fun setUser(list: List<User>)

        /**
         * Fill the image slider with news banners.
         */
        fun setBanner(list: List<News>)

        // [ACTION] Show error message
        fun showMessage(code: Int, msg: String?)

        /**
         * Open the store list for the chosen category.
         */
        fun openStore(data: Category)

        /**
         * Open the order screen for the chosen product's store.
         */
        fun onOrder(data: Product)

        /**
         * Open the page of the chosen store.
         */
        fun onOrderStore(data: Store)

        // [ACTION] Close activity with result
        fun onClose(resultCode: Int)

        // [ACTION] Open voucher activity
        fun openVoucher()

        // [ACTION] Open best seller store list
        fun openBest()

        // [ACTION] Open point activity
        fun openPoint()

        // [ACTION] Open nearby store list
        fun openNearby()

        // [ACTION] Open full-time store list
        fun openFull()

        // [ACTION] Open search activity
        fun searchFood()
    }

    interface Presenter : BasePresenterImpl<View> {

        // [PROCESS] Load user data to view
        fun loadUser()

        fun loadData()

        // [PROCESS] Load resto data to view
        fun loadResto()

        fun loadCategory()

        fun loadProduct()

        fun loadBanner()

        fun onDestroy()

        fun onViewCreated()
    }

    interface Interactor : BaseInteractorImpl {

        // [RESTAPI] Request to resto REST API
        fun callGetRestoAPI(context: Context, restModel: StoreRestModel)

        /**
         * The id is passed alongside the rest model for this request.
         */
        fun callGetCategoryAPI(context: Context, restModel: CategoryRestModel, id: String)

        fun callGetBannerAPI(context: Context, restModel: NewsRestModel, id: String)

        fun callGetProductAPI(context: Context, restModel: ProductRestModel)

        fun callGetUserAPI(context: Context, restModel: UserRestModel)

        fun onDestroy()

        fun getDeviceToken(context: Context, restModel: UserRestModel)

        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * The code is matched in the view against the RestException codes for login, maintenance
         * and update.
         */
        fun onFailedAPI(code: Int, msg: String)

        fun onSuccessGetResto(list: List<Store>)

        fun onSuccessGetBanner(list: List<News>)

        fun onSuccessGetCategory(list: List<Category>)

        fun onSuccessGetProduct(list: List<Product>)

        fun onSuccessGetUser(list: List<User>)

    }

}
