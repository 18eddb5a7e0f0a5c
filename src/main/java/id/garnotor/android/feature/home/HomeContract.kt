/*
 * Declares the home screen's four roles. The View forwards user actions to the Presenter, and the
 * Interactor makes API calls with a rest model and the Context and reads stored values. The
 * InteractorOutput receives replies, and the View's set and open methods display results and
 * navigate. Most Interactor calls have a matching onSuccess callback carrying a list, and failures
 * of any call share onFailedAPI, whose code and message match the View's showErrorMessage.
 */
package id.garnotor.android.feature.home

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.order.Order
import id.garnotor.android.models.order.OrderRestModel
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

interface HomeContract {
    /**
     * Every API method returns Unit, and results come back only through InteractorOutput.
     * getToken, getUserPackage and getUserLevel answer right away as Strings.
     */
    interface Interactor : BaseInteractorImpl {
        fun callGetBannerAPI(context: Context, newsRestModel: NewsRestModel)
        fun callGetNewsAPI(context: Context, newsRestModel: NewsRestModel)
        fun callGetNotifAPI(context: Context, orderRestModel: OrderRestModel)
        fun callGetPromoAPI(context: Context, orderRestModel: OrderRestModel)
        fun callGetOrderAPI(context: Context, orderRestModel: OrderRestModel)
        fun callGetDriverAPI(context: Context, orderRestModel: OrderRestModel)
        fun callScanAPI(context: Context, checkInRestModel: CheckInRestModel, qrCode: String)
        fun callGetStoreAPI(context: Context, storeRestModel: StoreRestModel)
        fun callGetActionAPI(context: Context, storeRestModel: StoreRestModel, userId: String)
        /**
         * Takes a StoreRestModel, not a UserRestModel, and has no onSuccess callback of its own.
         */
        fun callGetUserAPI(context: Context, storeRestModel: StoreRestModel)
        fun callChangeAutoBidAPI(context: Context, userRestModel: UserRestModel)
        /**
         * Takes a RequestLogout as the request body, unlike the other calls, which take at most a
         * String.
         */
        fun getDeviceToken(context: Context, userRestModel: UserRestModel, request: RequestLogout)
        fun getToken(context: Context): String
        fun getUserPackage(context: Context): String
        fun getUserLevel(context: Context): String
        fun onRestartDisposable()
        fun onDestroy()
    }

    /**
     * An empty list means the server found nothing.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Every success callback takes a non-null list, so a null reply has to be handled before
         * it arrives here.
         */
        fun onSuccessGetBanner(products: List<News>)
        fun onSuccessGetNews(products: List<News>)
        fun onSuccessGetNotif(products: List<Order>)
        fun onSuccessGetOrder(products: List<Order>)
        fun onSuccessGetPromo(products: List<Order>)
        fun onSuccessGetDriver(products: List<Order>)
        fun onSuccessScan(products: List<CheckIn>)
        fun onSuccessGetStore(products: List<Store>)
        fun onSuccessGetAction(products: List<Store>)
        /**
         * Matches callChangeAutoBidAPI and delivers Users.
         */
        fun onSuccessChangeAuto(products: List<User>)
        /**
         * The interactor already replaced a missing message with a fallback text.
         */
        fun onFailedAPI(code: Int, message: String)
    }

    /**
     * Each load method pairs with a View setter of the same subject, such as loadBanner with
     * setBanner.
     */
    interface Presenter : BasePresenterImpl<View> {
        fun onDestroy()
        fun onCheckScan()
        fun onViewCreated()
        fun onScan(qrCode: String)
        fun getOn()
        fun getOff()
        fun changeAutoBid()
        fun loadNews()
        fun loadBanner()
        fun loadNotif()
        fun loadPromo()
        fun loadOrder()
        fun loadStore()
        fun loadDriver()
        fun getDeviceToken()
        /**
         * These three return their Strings right away rather than through a callback.
         */
        fun getToken(): String
        fun getPremiumUrl(): String
        fun getWithdrawalUrl(): String
    }

    interface View : BaseViewImpl {
        fun setUser(products: List<User>)
        fun setData(products: List<News>)
        fun setBanner(products: List<News>)
        fun setNotif(products: List<Order>)
        fun setPromo(products: List<Order>)
        fun setOrder(products: List<Order>)
        fun setDriver(products: List<Order>)
        fun setAction(products: List<Store>)
        /**
         * Fourteen positional values, most of them String?, so swapped arguments still compile.
         * isPremium is the only one that cannot be null, and autoBid is text rather than Boolean.
         */
        fun setStore(name: String?, address: String?, phone: String?, omset: String?, numberStore: String?, transaksi: String?, order: String?, isPremium: Boolean, level: String?, photo: String?, chatCount: String?, status: String?, location: String?, autoBid: String?)
        fun setVerify()
        fun showErrorMessage(code: Int, message: String)
        fun openMapsPage(id: String)
        fun openCar()
        fun openRide()
        fun openSend()
        fun openFood()
        fun openMart()
        fun openService()
        fun openPharmacyPage()
        fun openProfilePage()
        /**
         * Takes a CheckIn, the same type that onSuccessScan delivers.
         */
        fun openPayPage(data: CheckIn)
        fun openPoint()
        fun openChatPage()
        fun openFastMenu()
        fun openTokenPage()
        fun openOtherPage()
        fun openBalancePage()
        fun openPulsaPage()
        fun openVoucherPage()
        fun openBalanceHistoryPage()
        fun openManageStockPage()
        fun openSalesreturnPage()
        fun openViewNewsPage(news: News)
        /**
         * The only navigation method that takes a page title and a URL, which fits the Strings
         * that getPremiumUrl and getWithdrawalUrl return.
         */
        fun openWebviewPage(title: String, url: String)
        fun openScanPage()
        fun openWidtrawPage()
        fun reloadData()
    }
}
