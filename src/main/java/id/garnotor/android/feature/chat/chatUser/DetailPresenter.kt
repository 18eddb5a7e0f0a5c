/*
 * Coordinates the chat detail screen between its view and DetailInteractor. onViewCreated must run
 * first. It creates the permission callbacks, tells the view the user's package and level, checks
 * the intent's chat id and starts loading. Permission checks, sends and loads go out through
 * PermissionUtil or the interactor, and answers come back through the InteractorOutput methods
 * into the view. photoPath and image hold state between a request and its answer.
 */
package id.garnotor.android.feature.chat.chatUser

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.utils.BluetoothUtil
import id.garnotor.android.utils.PermissionUtil


class DetailPresenter(val context: Context, private val view: DetailContract.View) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {

    /**
     * The interactor holds this presenter as its output, so results come back into
     * onSuccessGetDetail, onSuccessSend and onFailedAPI.
     */
    private val interactor = DetailInteractor(this)
    private val restModel = ChatRestModel(context)
    private val permissionUtil = PermissionUtil(context)

    /**
     * These are set only in onViewCreated; any check method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoPermission: PermissionCallback
    private lateinit var bluetoothPermission: PermissionCallback
    private lateinit var storagePermission: PermissionCallback
    private lateinit var downloadPermission: PermissionCallback

    private var detailId: String? = null
    private var openMain = false
    private var image: String? = null
    private var data: DetailChat? = null
    private var photoPath: String? = null
    /**
     * onViewCreated overwrites this with the stored level, which may be null.
     */
    private var level: String? = "kasir"
    private var premium: Boolean = false

    override fun setImagePhotoPath(path: String?) {
        this.photoPath = path
    }

    override fun isOpenMain(): Boolean {
        return openMain
    }

    override fun loadDetail() {
        val phone: String? = view.getPhone()
        // The chat is loaded by the view's phone value, not by detailId; a null phone throws.
        interactor.callGetDetailAPI(context, restModel, phone!!)
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckBluetooth() {
        permissionUtil.checkBluetoothPermission(bluetoothPermission)
    }

    override fun onCheckDownload(images: String) {
        // Kept so the download permission callback can pass it to the view once access is granted.
        image = images
        permissionUtil.checkWriteExternalPermission(downloadPermission)
    }

    override fun onCheck(detail: String) {

        val phone: String? = view.getPhone()

        when {
            // A photo alone is enough to send. Without a photo, text made only of spaces, such as
            // "  ", shows error 999 and sends nothing.
            photoPath == null && (detail.isBlank() || detail.isEmpty()) -> {
                view.showMessage(999, "Message cannot be empty")
                return
            }
        }

        interactor.callSendAPI(context, restModel, detail, phone!!, photoPath)
    }

    override fun onCopy(text: String?) {

        val clipboard: ClipboardManager? = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("text", text)
        clipboard?.setPrimaryClip(clip)

        val message: String = context.getString(R.string.lbl_info_copy)
        view.showToast(message)
    }

    override fun onSuccessGetDetail(data: DetailChat?) {
        if (data == null) {
            onFailedAPI(999, "no data")
            return
        }

        this.data = data

        val info = data.info
        val products: List<DetailChat.Data>? = data.data

        // Info values are read but not shown on this page
        val name: String? = info?.name
        val detail: String? = info?.detail
        val date: String? = info?.date
        val status: String? = info?.status

        // Products must be non-null, or this throws before the action button is shown.
        view.setProducts(products!!)
        view.hideShowActionButton(View.VISIBLE)
    }

    override fun onSuccessSend(message: String?) {
        // The photo path is cleared so the next send starts without an attachment.
        photoPath = null
        view.onCloses(Activity.RESULT_OK)
    }

    override fun onViewCreated(intent: Intent) {

        downloadPermission = object : PermissionCallback {
            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_write_external)
                this@DetailPresenter.onFailedAPI(999, message)
            }

            override fun onSuccess() {
                image?.let {
                    view.onCheckDownload(it)
                }
            }
        }

        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openImageChooser("YOUR_API_KEY", "https://uploads.example/geten/", "direct")
            }
        }

        // Premium is true only when the stored package is exactly "1".
        premium = "1" == interactor.getUserPaket(context)
        view.onPremiumPage(premium)

        level = interactor.getUserLevel(context)

        // "master" and "admin" both open the master page, and "kasir" opens the staff page. Any
        // other level, null included, opens neither.
        when (level) {
            "master" -> view.onMasterPage()
            "kasir" -> view.onStaffPage()
            "admin" -> view.onMasterPage()
        }

        bluetoothPermission = object : PermissionCallback {
            override fun onSuccess() {
                if (!BluetoothUtil.isBluetoothOn()) {
                    BluetoothUtil.openBluetooth(context)
                }
            }

            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_bluetooth)
                this@DetailPresenter.onFailedAPI(999, message)
            }
        }

        storagePermission = object : PermissionCallback {
            override fun onSuccess() {
            }

            override fun onFailed() {
                val message = context.getString(R.string.reason_permission_write_external)
                this@DetailPresenter.onFailedAPI(999, message)
            }
        }

        // The callbacks are assigned before this check, so they exist even when the screen closes
        // here.
        detailId = intent.getStringExtra("data")

        // A missing, empty or blank "data" extra closes the screen with RESULT_CANCELED before
        // anything loads, and openMain stays false.
        if (detailId == null || detailId!!.isBlank() || detailId!!.isEmpty()) {
            view.onCloses(Activity.RESULT_CANCELED)
            return
        }

        openMain = intent.getBooleanExtra("main", false)
        loadDetail()
    }

    override fun getData(data: DetailChat.Data) {

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }
}
