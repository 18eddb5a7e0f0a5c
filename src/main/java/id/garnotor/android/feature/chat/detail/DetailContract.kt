/*
 * Defines the contract between a chat detail screen, its presenter and a network interactor. The
 * view supplies phone and id, and the presenter asks the interactor for the detail, the price list
 * and message sends. The interactor reports back through InteractorOutput, which the presenter
 * itself implements.
 */
package id.garnotor.android.feature.chat.detail

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel

interface DetailContract {

    interface View : BaseViewImpl {
        /**
         * The presenter force-unwraps both phone and id before any detail request or send, so both
         * must be non-null by then.
         */
        val phone: String?
        val id: String?

        fun onCloses(result: Int)
        fun onRefresh()

        fun onPremiumPage(isPremium: Boolean)
        /**
         * errorCode is either a REST error code or 999 for local and non-REST failures, as the
         * interactor and presenter use it.
         */
        fun showMessage(errorCode: Int, message: String?)

        fun onMasterPage()
        fun onStaffPage()

        fun hideShowActionButton(visibility: Int)

        fun setChat(data: List<Price>)

        fun openChat()
        fun updateChat(resultLabel: String)
        fun enableBtn(status: String?)

        fun setProducts(products: List<DetailChat.Data>)
        fun setInfo(
            cust_name: String?,
            cust_address: String?,
            fin_date: String?,
            fin_status: String?
        )

        fun reloadData()
        fun openSuccessPage(invoice: String)

        fun openShare(link: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun loadDetail()

        fun loadChat()
        fun onCheckBluetooth()
        fun onCheckShare()

        fun onDestroy()

        /**
         * Called once the screen exists. It assigns the permission callbacks that onCheckBluetooth
         * and onCheckShare rely on, so it must run before either of them.
         */
        fun onViewCreated(intent: Intent)
        fun getData(cartData: DetailChat.Data)

        fun onCheck(message: String)

        fun isOpenMain(): Boolean
        fun setSelectedChat(data: Price)
        fun updateChat(label: Price?)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Each call reports its outcome asynchronously through InteractorOutput rather than
         * through a return value.
         */
        fun callGetChatAPI(context: Context, restModel: PriceRestModel)
        fun callGetDetailAPI(
            context: Context,
            restModel: ChatRestModel,
            phone: String,
            typeData: String,
            id: String
        )

        fun callSendAPI(
            context: Context,
            restModel: ChatRestModel,
            message: String,
            phone: String,
            typeData: String,
            id: String
        )

        fun onRestartDisposable()
        fun onDestroy()

        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetDetail(data: DetailChat?)
        /**
         * All three requests share this failure path.
         */
        fun onFailedAPI(errorCode: Int, message: String)

        fun onSuccessGetChat(data: List<Price>)
        fun onSuccessSend(message: String?)
    }
}
