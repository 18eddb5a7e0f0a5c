/*
 * Drives a top-up detail screen. On creation it reads the user's package and level through the
 * interactor to set up the view, builds the permission callbacks, then takes a transaction code
 * from the Intent and requests its detail. The interactor reports back through the
 * InteractorOutput methods. A loaded detail fills the invoice info and products, then starts a
 * bank-list request. checkTunai builds a RequestTransaction from the view's amount and bank plus
 * the stored photo path. Successful pay, delete or finish posts a reload event on EventBus before
 * the view refreshes or closes.
 */
package id.garnotor.android.feature.topup.data

import android.app.Activity
import android.content.Context
import android.content.Intent

import app.image.ScreenshotHelper

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.events.onReloadTransaction
import id.garnotor.android.models.bank.Bank
import id.garnotor.android.models.bank.BankRestModel
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.PermissionUtil

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

class DetailPresenter(val context: Context, private val view: DetailContract.View) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {

    /**
     * The interactor gets this presenter as its output, so every API result returns through the
     * onSuccess and onFailedAPI methods below.
     */
    private var interactor: DetailInteractor = DetailInteractor(this)
    /**
     * Transaction code from the Intent's "data" extra. loadDetail force-unwraps it, so it must be
     * set by onViewCreated first.
     */
    private var code: String? = null
    /**
     * Assigned only in onViewCreated; calling onCheckPhoto before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoPermission: PermissionCallback
    private var storagePermission: PermissionCallback? = null
    private var bluetoothPermission: PermissionCallback? = null
    /**
     * Set by setImagePhotoPath; checkTunai will not call the pay API while it is null.
     */
    private var photoPath: String? = null
    private var openMain: Boolean = false
    override var typeTRX: Int = AppConstant.Code.CODE_TRANSACTION_CUSTOMER
    private var premium: Boolean = false
    private var restModel = TransactionRestModel(context)
    private var bankRestModel = BankRestModel(context)
    private var userRestModel = UserRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Last loaded detail; getDataStruk unwraps it, so it throws until onSuccessGetDetail has
     * stored one.
     */
    private var data: DetailTransaction? = null
    private var transactionRestModel: TransactionRestModel = TransactionRestModel(context)
    private var req = RequestTransaction()
    private var discount: Discount? = null
    private var level: String? = "kasir"
    private var order: Order? = null
    private var isNonTunai: Boolean = false


    override fun onViewCreated(intent: Intent) {
        // Premium only when the package value equals "1"; any other value, null included, is
        // non-premium.
        premium = interactor.getUserPaket(context) == "1"
        view.onPremiumPage(premium)

        // This local shadows the field and is copied into it below. Only "waiter" and "kitchen"
        // switch the page; other levels keep the default layout.
        val level = interactor.getUserLevel(context)

        this.level = level
        if (level == "waiter")
            view.onWaiterPage()
        else if (level == "kitchen")
            view.onKitchenPage()

        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openImageChooser("YOUR_IMAGE_UPLOAD_KEY", "https://upload.example/geten/", "direct")
            }
        }

        // On success it shares a screenshot of the view's parent layout; on failure it reports
        // code 999 through onFailedAPI.
        storagePermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                ScreenshotHelper.shareScreenshot(context, view.getParentLayout())
            }

        }

        code = intent.getStringExtra("data")
        // A missing or blank code closes the view with result 0 and returns before typeTRX,
        // openMain or the detail request are set up. isBlank already covers the empty case.
        if (code == null || code!!.isBlank() || code!!.isEmpty()) {
            view.onClose(0)
            return
        }

        // Falls back to the customer transaction code when the extra is absent.
        typeTRX = intent.getIntExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        openMain = intent.getBooleanExtra("main", false)
        loadDetail()
    }


    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun getPaygateUrl(): String {
        val token = interactor.getToken(context)
        // Token and code are appended without encoding; token "abc" and code "T1" give TOPUP +
        // "abc&code=T1".
        return AppConstant.URL.TOPUP + token + "&code=" + code
    }

    override fun onSuccessGetDetail(data: DetailTransaction?) {
        val decimal = AppConstant.DECIMAL.decimalData
        if (data == null) {
            onFailedAPI(999, "no data")
            return
        }
        this.data = data
        val struk = data.struk
        val data2 = data.data
        val customerName = struk?.name_customer

        val noInvoice: String?
        val total: String
        val paymentDate: String?
        val type_payment: String?
        val status: String?
        val dueDate: String?
        if (decimal == "No Decimal") {
            // Each !! in both branches requires that field to be present; a null one throws
            // NullPointerException.
            noInvoice = context.getString(R.string.lbl_topup_id) + " " + struk?.no_invoice!!
            // an unparsable amount is shown as zero
            val amount = try {
                struk!!.totallast!!.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            total = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
            paymentDate = Helper.getDateFormat(context, struk!!.date!!, "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm")
            type_payment = struk.payment!!
            status = struk.status!!
            dueDate = struk.due_date!!
            view.setInfo(noInvoice, total, paymentDate, customerName, type_payment, status, dueDate)
        } else {
            noInvoice = context.getString(R.string.lbl_topup_id) + " " + struk?.no_invoice!!
            total = AppConstant.CURRENCY.currencyData + struk!!.totallast!!
            paymentDate = Helper.getDateFormat(context, struk.date!!, "yyyy-MM-dd HH:mm", "dd MMMM yyyy HH:mm")
            type_payment = struk.payment!!
            status = struk.status!!
            dueDate = struk.due_date!!
            view.setInfo(noInvoice, total, paymentDate, customerName, type_payment, status, dueDate)
        }

        view.enableBtn(struk!!.status)
        view.setProducts(data2!!)
        val customerBalance = struk.totallast
        // Unlike the display above, this parse has no fallback, so a non-numeric totallast throws
        // NumberFormatException here.
        loadBank(customerBalance!!.toDouble())

        view.hideShowActionButton(0)
    }

    override fun onSuccessGetUser(customers: List<User>) {
        // Only the first user's balance is shown; an empty list throws IndexOutOfBoundsException.
        val currentBalance = customers[0].saldo
        view.setUser(currentBalance!!)
    }

    override fun onSuccessGetBank(banks: List<Bank>) {
        view.setBank(banks.toMutableList())
    }

    override fun onSuccessPay(message: String?) {
        view.showMessage(999, message)
        // The reload event lets other subscribers refresh their transaction lists before this view
        // reloads.
        EventBus.getDefault().post(onReloadTransaction(true))
        view.reloadData()
    }

    override fun onSuccessDeleteDetail(message: String?) {
        view.showMessage(999, message)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessFinishDetail(message: String?) {
        view.showMessage(999, message)
        EventBus.getDefault().post(onReloadTransaction(true))
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        // With no invoice the order is not stored and no success page opens.
        if (order.invoice == null) {
            view.showMessage(999, "Code Topup not found")
            return
        }

        this.order = order
        val invoice = order.invoice!!
        view.openSuccessPage(invoice)
    }

    override fun setSelectedBank(bank: Bank) {
        val totalValue = view.getTotalValue()
        // The view's total is passed as its string form together with the chosen bank.
        val total = totalValue.toString()
        view.updateBank(bank, total)
    }

    override fun checkTunai(trx: DetailTransaction?) {
        val transactionCode = data?.struk?.no_invoice
        val amount = view.getTotalValue()
        val bank = view.getBankValue()

        // A fresh request is built on every call, so values from an earlier attempt do not carry
        // over.
        req = RequestTransaction()
        // This path always sends payment type 1 and clears isNonTunai.
        req.payment_type = 1
        req.payment_amount = amount
        req.id = transactionCode
        req.bank = bank

        // id_discount is attached only when a discount is held.
        if (discount !== null)
            req.id_discount = discount!!.id_discount

        isNonTunai = false

        // The bank is checked first, then the photo. Only when both are present does the pay API
        // run, and transactionCode!! then needs a loaded detail.
        if (bank.isBlank() || bank.isEmpty())
            view.showMessage(999, context.getString(R.string.err_empty_bank))
        else if (photoPath == null) {
            view.showMessage(999, context.getString(R.string.err_empty_photo))
        } else {
            interactor.callPayOrderAPI(context, transactionRestModel, req, transactionCode!!, bank, photoPath)
        }
    }

    override fun onCheckPhoto() {
        // The permission result goes to photoPermission. Success opens the image chooser; failure
        // shows the camera-permission reason with code 999.
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }


    override fun updateBank(bank: Bank?) {

    }

    override fun getDataStruk(): DetailTransaction {
        return data!!
    }

    override fun loadBank(valueResult: Double) {
        interactor.callGetBankAPI(context, bankRestModel)
    }

    override fun loadDetail() {
        // Relies on onViewCreated having passed the blank-code check.
        interactor.callGetDetailAPI(context, restModel, code!!)
    }

    override fun isOpenMain(): Boolean {
        // Comes from the "main" extra and defaults to false.
        return openMain
    }


}
