/*
 * Declares four roles for the service home screen. View receives typed lists and navigation
 * requests. Presenter exposes one load method for each section. Interactor makes one API call for
 * each section, each taking a Context and a rest model. InteractorOutput receives either a typed
 * list for each section or a failure code and message. The section names line up across the roles
 * (category, banner, user, resto, product), and MainServiceActivity implements View. Each load and
 * API method returns Unit, so results come back only through the callback methods.
 */
package id.garnotor.android.feature.service.home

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

interface MainServiceContract {
    /**
     * View section
     * */
    interface View : BaseViewImpl {
        fun setData(list: List<Product>)
        fun setCategory(list: List<Category>)
        fun setBanner(list: List<News>)
        fun setUser(list: List<User>)
        fun setResto(list: List<Store>)
        /**
         * Closes the screen and passes result back to the caller as its result code.
         */
        fun onClose(result: Int)

        fun openNearby()
        fun openBest()
        fun openFull()
        fun openStore(data:Category)
        fun openVoucher()
        fun onOrder(data: Product)
        fun onOrderStore(data: Store)
        fun searchFood()
        fun openPoint()
        /**
         * code is matched against RestException constants to pick a screen to open. message is
         * shown only when no code matches.
         */
        fun showMessage(code: Int, message: String?)
    }

    /**
     * Presenter section
     * */
    interface Presenter : BasePresenterImpl<View> {
        /**
         * MainServiceActivity calls this both at startup and on every onResume.
         */
        fun onViewCreated()
        fun loadData()
        fun loadCategory()
        fun loadBanner()
        fun loadUser()
        fun loadResto()
        fun loadProduct()
        /**
         * The activity calls this from its own onDestroy, after super.onDestroy.
         */
        fun onDestroy()


    }

    /**
     * Interactor section
     * */
    interface Interactor : BaseInteractorImpl {

        fun onDestroy()
        fun onRestartDisposable()
        fun getDeviceToken(context: Context, model: UserRestModel)
        fun callGetUserAPI(context: Context, model: UserRestModel)
        fun callGetCategoryAPI(context: Context, model: CategoryRestModel, serviceStore: String)

        fun callGetBannerAPI(context: Context, model: NewsRestModel, serviceStore: String)
        fun callGetRestoAPI(context: Context, model: StoreRestModel)
        fun callGetProductAPI(context: Context, model: ProductRestModel)
    }

    /**
     * Interactor callback section
     * */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetCategory(list: List<Category>)
        fun onSuccessGetBanner(list: List<News>)
        fun onSuccessGetUser(list: List<User>)
        fun onSuccessGetResto(list: List<Store>)
        fun onSuccessGetProduct(list: List<Product>)
        /**
         * Carries the same code and message pair that View.showMessage accepts.
         */
        fun onFailedAPI(code: Int, message: String?)

    }
}
