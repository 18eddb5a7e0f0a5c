/*
 * Turns one transaction's raw detail from the API into display strings for a receipt screen, and
 * routes the screen's print, share, pay and tracking actions. The view's onViewCreated call must
 * come first, because it sets up the permission callbacks and stores the transaction id that
 * loadDetail reads. DetailInteractor makes the API calls and reports back through the
 * InteractorOutput methods. onSuccessGetDetail keeps the returned detail in data, which
 * getDataStruk, GetTracking, onPay and onShare later read. After a successful payment or finish, a
 * reload event goes out on the EventBus so other listeners can refresh.
 */
package id.garnotor.android.feature.transaction.detail

import android.app.Activity
import android.content.Context
import android.content.Intent

import id.garnotor.android.utils.PriceFormatter
import app.image.ScreenshotHelper

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.events.onReloadTransaction
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.BluetoothUtil
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.PermissionUtil

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

/**
 * The presenter is also the interactor's output, so the interactor built below gets this instance
 * and calls onSuccessGetDetail, onSuccessPay, onSuccessFinishDetail or onFailedAPI on it.
 */
class DetailPresenter(val context: Context, val view: DetailContract.View) : BasePresenter<DetailContract.View>(), DetailContract.Presenter, DetailContract.InteractorOutput {

    private var interactor = DetailInteractor(this)
    private var restModel = TransactionRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * The lateinit permission callbacks are set only in onViewCreated, so calling onCheckBluetooth
     * or onCheckShare before that throws UninitializedPropertyAccessException.
     */
    private lateinit var bluetoothPermission: PermissionCallback
    private lateinit var storagePermission: PermissionCallback

    /**
     * This is read from the "data" extra and passed with !! by loadDetail, so loadDetail needs a
     * non-null id to have been stored.
     */
    private var transactionId: String? = null
    /**
     * It stays null until a successful detail load, and getDataStruk uses !! on it.
     */
    private var data: DetailTransaction? = null
    private var openMain: Boolean = false
    /**
     * The value is taken from the "code" extra. Only CODE_TRANSACTION_SUPPLIER changes the output:
     * it hides the paid amount for transactions that are not debts.
     */
    override var typeTRX: Int = AppConstant.Code.CODE_TRANSACTION_CUSTOMER
        private set
    /**
     * The default is replaced in onViewCreated by the interactor's stored user level.
     */
    private var level: String? = "kasir"
    private var premium: Boolean = false

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onViewCreated(intent: Intent) {

        // Only the exact string "1" counts as premium; any other value, null included, gives
        // false.
        premium = ("1" == interactor.getUserPaket(context))
        view.onPremiumPage(premium)

        level = interactor.getUserLevel(context)
        // Only the levels "waiter" and "kitchen" switch the view to a restricted page; any other
        // level leaves the default page.
        if (level == "waiter") {
            view.onWaiterPage()
        } else if (level == "kitchen") {
            view.onKitchenPage()
        }

        bluetoothPermission = object : PermissionCallback {
            override fun onSuccess() {
                // Once permission is granted, the printer page opens only when Bluetooth is
                // already on; otherwise the user is asked to turn it on, and the printer page does
                // not open from this call.
                if (BluetoothUtil.isBluetoothOn()) {
                    view.openPrinterPage()
                } else {
                    BluetoothUtil.openBluetooth(context)
                }
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_bluetooth))
            }
        }

        storagePermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                // This shares a capture of the view's parent layout, so it needs the storage
                // permission granted first.
                ScreenshotHelper.shareScreenshot(context, view.getParentLayout())
            }
        }

        transactionId = intent.getStringExtra("data")

        // If the id is null or blank, the screen closes at once with result code 0, and no API
        // call is made.
        if (transactionId != null && !transactionId!!.isBlank() && transactionId!!.isNotEmpty()) {
            // The type and main flag are read only for a valid id, so they keep their defaults
            // when the screen closes early.
            typeTRX = intent.getIntExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)

            openMain = intent.getBooleanExtra("main", false)
            loadDetail()
        } else {
            view.onClose(0)
        }
    }

    /**
     * Throws if no detail has loaded yet; callers must wait for onSuccessGetDetail.
     */
    override fun getDataStruk(): DetailTransaction {
        return data!!
    }

    override fun isOpenMain(): Boolean {
        return openMain
    }

    override fun loadDetail() {
        interactor.callGetDetailAPI(context, restModel, transactionId!!)
    }

    /**
     * The invoice number comes from the stored detail, not from the argument, so this does nothing
     * until a detail has loaded or if the invoice number is null.
     */
    override fun GetTracking(transaction: DetailTransaction?) {
        data?.struk?.no_invoice?.let {
            view.openMapsPage(it)
        }
    }

    /**
     * Each money field becomes a display string or null, where null means that row has no value.
     * The null, empty, blank and "0" cases all give null. With the "No Decimal" setting, a value
     * is parsed to a double, grouped, stripped of its fraction, and commas are turned into dots.
     * For example, "1500000" becomes currency + "1.500.000" where the locale groups with commas.
     * Any other setting just puts the currency before the raw string.
     */
    override fun onSuccessGetDetail(transaction: DetailTransaction?) {
        val decimal = AppConstant.DECIMAL.decimalData
        if (null != transaction) {
            this.data = transaction

            val itemData = transaction.data
            val trxData = transaction.struk

            val name = trxData?.name_customer
            val table: String?
            val supplier: String?
            var totalPay: String? = null
            var changePay: String? = null
            var totalChange: String? = null
            val serviceCharge: String?
            val ppn: String?
            val disc: String?
            var image: String? = null

            table = trxData?.name_table

            supplier = trxData?.name_supplier

            val operator: String? = trxData?.operator

            // A cancelled transaction leaves totalPay, changePay and totalChange null, so only the
            // shared fields below are filled in.
            if ("cancel" != trxData?.status) {
                if ("debt" == trxData?.status) {
                    totalPay = trxData.totalpay
                    // For a debt, a missing or zero paid amount gives null, so no paid row is
                    // shown.
                    if (totalPay == null || totalPay.isEmpty() || totalPay.isBlank() || totalPay == "0") {
                        totalPay = null
                    } else {
                        if (decimal == "No Decimal") {
                            totalPay = trxData.totalpay

                            // If the string cannot be parsed, the value stays 0.0 and shows as the
                            // currency plus "0".
                            var totalPays = (0.0).toDouble()

                            try {
                                totalPays = totalPay!!.toDouble()
                            } catch (nfe: NumberFormatException) {
                            }

                            val formatTotalPay = DecimalFormat("#,###,###")
                            totalPay = formatTotalPay.format(totalPays)
                            // The format's grouping separator depends on the default locale;
                            // swapping commas for dots gives dot grouping wherever the locale uses
                            // commas.
                            totalPay = totalPay!!.replace(",", ".")

                            totalPay = AppConstant.CURRENCY.currencyData + totalPay
                        } else {
                            totalPay = AppConstant.CURRENCY.currencyData + trxData.totalpay
                        }
                    }

                    // the outstanding debt is the negated change
                    val valueChange = trxData.changepay!!.toDouble() * -1
                    if (valueChange > 0) {
                        if (decimal == "No Decimal") {
                            var tmpValueChange = AppConstant.CURRENCY.currencyData
                            var changeValues = valueChange

                            val formatValueChange = DecimalFormat("#,###,###")
                            tmpValueChange += formatValueChange.format(changeValues).replace(",", ".")
                            totalChange = tmpValueChange
                        } else {
                            totalChange = AppConstant.CURRENCY.currencyData + valueChange
                        }
                    }
                } else {
                    // For supplier transactions that are not debts, the paid amount is never
                    // shown.
                    if (typeTRX == AppConstant.Code.CODE_TRANSACTION_SUPPLIER) {
                        totalPay = null
                    } else {
                        // A null totalpay gives the bare string "0", without the currency, unlike
                        // every other branch.
                        totalPay = if (null != trxData?.totalpay) {
                            if (decimal == "No Decimal") {
                                var totalPays = AppConstant.CURRENCY.currencyData

                                val totalPaySource = trxData.totalpay

                                var totalLastsTV = (0.0).toDouble()

                                try {
                                    totalLastsTV = totalPaySource!!.toDouble()
                                } catch (nfe: NumberFormatException) {
                                }

                                val formatTotalPays = DecimalFormat("#,###,###")
                                totalPays += formatTotalPays.format(totalLastsTV).replace(",", ".")
                                totalPays
                            } else {
                                AppConstant.CURRENCY.currencyData + trxData.totalpay
                            }
                        } else {
                            "0"
                        }

                        changePay = trxData?.changepay
                        // The change is formatted by the same rules as the debt's paid amount:
                        // null, empty, blank or "0" gives null, and anything else gets the
                        // currency.
                        if (changePay == null || changePay.isEmpty() || changePay.isBlank() || changePay == "0") {
                            changePay = null
                        } else {
                            if (decimal == "No Decimal") {
                                var changePays = (0.0).toDouble()

                                try {
                                    changePays = changePay!!.toDouble()
                                } catch (nfe: NumberFormatException) {
                                }

                                val formatChangePay = DecimalFormat("#,###,###")
                                changePay = formatChangePay.format(changePays)
                                changePay = changePay!!.replace(",", ".")

                                changePay = AppConstant.CURRENCY.currencyData + changePay
                            } else {
                                changePay = AppConstant.CURRENCY.currencyData + trxData?.changepay
                            }
                        }
                    }
                }
            }

            // The service charge, tax and discount below follow the same null-or-formatted rule,
            // whatever the status, cancelled included.
            serviceCharge = if (trxData?.service_charge == null || trxData.service_charge!!.isEmpty() || trxData.service_charge!!.isBlank() || trxData.service_charge == "0") {
                null
            } else {
                if (decimal == "No Decimal") {
                    val tmpServiceCharge = AppConstant.CURRENCY.currencyData

                    val serviceChargeSource = trxData.service_charge

                    var serviceChargeTV = (0.0).toDouble()

                    try {
                        serviceChargeTV = serviceChargeSource!!.toDouble()
                    } catch (nfe: NumberFormatException) {
                    }

                    val formatServiceCharge = DecimalFormat("#,###,###")
                    tmpServiceCharge + formatServiceCharge.format(serviceChargeTV).replace(",", ".")
                } else {
                    AppConstant.CURRENCY.currencyData + trxData.service_charge
                }
            }

            ppn = if (trxData?.tax == null || trxData.tax!!.isEmpty() || trxData.tax!!.isBlank() || trxData.tax == "0") {
                null
            } else {
                if (decimal == "No Decimal") {
                    val taxsValue = AppConstant.CURRENCY.currencyData

                    val taxSource = trxData.tax

                    var taxValue = (0.0).toDouble()

                    try {
                        taxValue = taxSource!!.toDouble()
                    } catch (nfe: NumberFormatException) {
                    }

                    val formatTax = DecimalFormat("#,###,###")
                    taxsValue + formatTax.format(taxValue).replace(",", ".")
                } else {
                    AppConstant.CURRENCY.currencyData + trxData.tax
                }
            }

            disc = if (trxData?.discount == null || trxData.discount!!.isEmpty() || trxData.discount!!.isBlank() || trxData.discount == "0") {
                null
            } else {
                if (decimal == "No Decimal") {
                    // Discounts are shown as negative, for example "-" + currency + "5.000" for
                    // "5000" under "No Decimal".
                    val discsValue = '-' + AppConstant.CURRENCY.currencyData

                    val discountSource = trxData.discount

                    var discountValue = (0.0).toDouble()

                    try {
                        discountValue = discountSource!!.toDouble()
                    } catch (nfe: NumberFormatException) {
                    }

                    val formatDiscount = DecimalFormat("#,###,###")
                    discsValue + formatDiscount.format(discountValue).replace(",", ".")
                } else {
                    '-' + AppConstant.CURRENCY.currencyData + trxData.discount
                }
            }

            image = trxData?.img

            val totalOrders: String?
            val totalLasts: String?
            if (decimal == "No Decimal") {
                // The order total and final total must not be null, or !! throws before the view
                // is updated.
                totalOrders = AppConstant.CURRENCY.currencyData + PriceFormatter.format(trxData?.totalorder!!)
                totalLasts = AppConstant.CURRENCY.currencyData + PriceFormatter.format(trxData?.totallast!!)
            } else {
                totalOrders = AppConstant.CURRENCY.currencyData + trxData?.totalorder!!
                totalLasts = AppConstant.CURRENCY.currencyData + trxData?.totallast!!
            }

            // The receipt label joins the localized prefix and the invoice number with a space.
            var receiptNumber = context.getString(R.string.lbl_detail_id) + " " + trxData?.no_invoice!!

            // The date must come as "yyyy-MM-dd HH:mm" and is shown as "dd MMMM yyyy HH:mm".
            val date = Helper.getDateFormat(context,
                    trxData?.date!!,
                    "yyyy-MM-dd HH:mm",
                    "dd MMMM yyyy HH:mm")

            if (decimal == "No Decimal") {
                // Every field passed with !! here must be non-null in the response, or the call
                // throws and the view gets neither info nor products.
                view.setInfo(receiptNumber,
                        totalOrders,
                        totalLasts,
                        date,
                        operator,
                        name,
                        table,
                        supplier,
                        trxData?.payment!!,
                        trxData?.status!!,
                        totalPay,
                        changePay,
                        serviceCharge,
                        ppn,
                        disc,
                        totalChange,
                        trxData?.name_store!!,
                        trxData?.address!!,
                        trxData?.email!!,
                        trxData?.nohp!!,
                        trxData?.footer!!,
                        image,
                        trxData?.id_table!!,
                        trxData?.link_order!!,
                        trxData?.due_date!!)
            } else {
                view.setInfo(receiptNumber,
                        totalOrders,
                        totalLasts,
                        date,
                        operator,
                        name,
                        table,
                        supplier,
                        trxData?.payment!!,
                        trxData?.status!!,
                        totalPay,
                        changePay,
                        serviceCharge,
                        ppn,
                        disc,
                        totalChange,
                        trxData?.name_store!!,
                        trxData?.address!!,
                        trxData?.email!!,
                        trxData?.nohp!!,
                        trxData?.footer!!,
                        image,
                        trxData?.id_table!!,
                        trxData?.link_order!!,
                        trxData?.due_date!!)
            }

            // The view chooses which buttons to enable from the raw status string, not from the
            // formatted amounts.
            view.enableBtn(trxData?.status)

            // Line items must not be null; they are set after the header info.
            view.setProducts(itemData!!)

            view.hideShowActionButton(0)
        } else {
            // A null transaction is reported through the same message path as API failures, with
            // code 999.
            onFailedAPI(999, "no data")
        }
    }

    /**
     * Every failure, including denied permissions and a missing detail, ends up as a view message
     * carrying the given code.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onCheckBluetooth() {
        permissionUtil.checkBluetoothPermission(bluetoothPermission)
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission)
    }

    /**
     * This needs a loaded detail with an invoice number, because !! throws otherwise; the amount
     * string is passed on unchanged.
     */
    override fun onPay(amount: String) {
        interactor.callPayPiutangAPI(context, restModel, data?.struk?.no_invoice!!, amount)
    }

    /**
     * After a debt payment, the detail screen stays open; the view is reloaded and other listeners
     * get a reload event.
     */
    override fun onSuccessPay(message: String?) {
        view.showMessage(999, message)
        EventBus.getDefault().post(onReloadTransaction(true))

        view.reloadData()
    }

    /**
     * Unlike onSuccessPay, this closes the screen with RESULT_OK after posting the reload event.
     */
    override fun onSuccessFinishDetail(message: String?) {
        view.showMessage(999, message)
        EventBus.getDefault().post(onReloadTransaction(true))

        view.onClose(Activity.RESULT_OK)
    }

    /**
     * Sharing opens only when a detail is loaded and its order link is neither null nor blank;
     * otherwise nothing happens and no message is shown.
     */
    override fun onShare() {
        data?.let {
            if (!(it.struk?.link_order == null
                    || it.struk?.link_order!!.isEmpty()
                    || it.struk?.link_order.isNullOrBlank())) {
                view.openShare(it.struk?.link_order!!)
            }
        }
    }
}
