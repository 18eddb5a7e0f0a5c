/*
 * Drives the chat detail screen. It reads the data id and flags from the starting intent, tailors
 * the view to the user's package and level, then requests the price list and the chat detail
 * through DetailInteractor and turns their callbacks into view updates. It acts as its own
 * InteractorOutput, so every network result and failure comes back here and failures are shown
 * with showMessage. Sending a message validates the text, posts it, and closes the screen with
 * RESULT_OK on success.
 */
package id.garnotor.android.feature.chat.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.BluetoothUtil
import id.garnotor.android.utils.PermissionUtil

class DetailPresenter(
    val context: Context,
    val view: DetailContract.View
) : BasePresenter<DetailContract.View>(), DetailContract.Presenter,
    DetailContract.InteractorOutput {
    /**
     * The interactor holds this presenter as its output, so callbacks land in onSuccessGetDetail,
     * onSuccessGetChat, onSuccessSend and onFailedAPI.
     */
    private var interactor = DetailInteractor(this)

    private var restModel = ChatRestModel(context)

    private lateinit var bluetoothPermission: PermissionCallback
    private lateinit var storagePermission: PermissionCallback

    private val permissionUtil = PermissionUtil(context)

    private var openMain: Boolean = false


    private lateinit var chatRestModel: PriceRestModel
    private var datas: DetailChat? = null
    private var level: String? = "kasir"

    private var chat: Price? = null

    private var premium: Boolean = false
    private var data: DetailChat? = null
    private var dataId: String? = null

    init {
        chatRestModel = PriceRestModel(context)
    }

    override fun loadDetail() {
        val phone: String? = this.view.phone
        val typeData = AppConstant.TYPESTORE.typeData
        val id: String? = this.view.id

        // phone and id come from the view and are force-unwrapped, so a view missing either one
        // throws here. typeData is always the store type constant.
        this.interactor.callGetDetailAPI(this.context, this.restModel, phone!!, typeData, id!!)
    }

    override fun onCheck(message: String) {
        val phone: String? = this.view.phone
        // Empty or whitespace-only text is rejected locally with code 999 and nothing is sent. For
        // example, "  " shows the message, while " hi " is sent unchanged.
        if (message.isBlank() || message.isEmpty()) {
            this.view.showMessage(999, "Message cannot be empty")
        } else {
            var typeData: String = AppConstant.TYPESTORE.typeData
            val id: String? = this.view.id

            this.interactor.callSendAPI(this.context, this.restModel, message, phone!!, typeData, id!!)
        }
    }

    override fun onSuccessGetDetail(data: DetailChat?) {

        // A null body is reported as a failure with code 999 instead of updating the view.
        if (data == null) {
            this.onFailedAPI(999, "no data")
        } else {
            this.data = data
            val infoData: DetailChat.Info? = data.info
            val options = data.data
            var infoName: String? = ""
            var infoDetail: String? = ""
            var infoDate: String? = ""
            var infoStatus: String? = ""

            if (infoData != null) {
                infoName = infoData.name
            }
            if (infoData != null) {
                infoDetail = infoData.detail
            }
            if (infoData != null) {
                infoDate = infoData.date
            }
            if (infoData != null) {
                infoStatus = infoData.status
            }

            // data.data must be non-null, otherwise the unwrap throws before the action button is
            // made visible.
            this.view.setProducts(options!!)
            this.view.hideShowActionButton(View.VISIBLE)
        }

    }

    override fun onViewCreated(intent: Intent) {
        // Only a package value of exactly "1" counts as premium; any other string gives false.
        this.premium = "1" == interactor.getUserPaket(context)
        view.onPremiumPage(this.premium)

        level = interactor.getUserLevel(context)
        // master and admin both get the master page and kasir gets the staff page. Any other
        // level, including null, leaves the view unchanged.
        when (level) {
            "master" -> view.onMasterPage()
            "admin" -> view.onMasterPage()
            "kasir" -> view.onStaffPage()
        }

        // Both callbacks are assigned before the data id check, so onCheckBluetooth and
        // onCheckShare find them initialised even when the screen is closing.
        this.bluetoothPermission = object : PermissionCallback {
            override fun onSuccess() {
                if (!BluetoothUtil.isBluetoothOn()) {
                    BluetoothUtil.openBluetooth(context)
                }
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_bluetooth))
            }
        }

        this.storagePermission = object : PermissionCallback {
            override fun onSuccess() {
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }
        }
        this.dataId = intent.getStringExtra("data")

        // A missing or blank data id closes the screen with result 0 and skips both requests.
        if (dataId == null || dataId!!.isBlank() || dataId!!.isEmpty()) {
            view.onCloses(0)
            return
        }

        this.openMain = intent.getBooleanExtra("main", false)

        // Clears any selected price and starts the price list request before the detail request.
        this.updateChat(null)

        this.loadDetail()
    }

    override fun getData(cartData: DetailChat.Data) {
    }

    override fun updateChat(label: Price?) {
        chat = label
        this.loadChat()
    }

    override fun isOpenMain(): Boolean {
        return openMain
    }

    override fun loadChat() {
        this.interactor.callGetChatAPI(this.context, this.chatRestModel)
    }

    override fun onCheckBluetooth() {
        permissionUtil.checkBluetoothPermission(bluetoothPermission)
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission)
    }

    override fun onDestroy() {
        this.interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, message: String) {
        this.view.showMessage(errorCode, message)
    }

    override fun onSuccessGetChat(data: List<Price>) {
        this.view.setChat(data)
    }

    override fun onSuccessSend(message: String?) {
        this.view.onCloses(Activity.RESULT_OK)
    }

    override fun setSelectedChat(data: Price) {
        // name_price must be non-null. The selected price's name becomes the label passed to the
        // view.
        this.view.updateChat(data.name_price!!)
    }

}
