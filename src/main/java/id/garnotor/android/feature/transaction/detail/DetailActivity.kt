/*
 * Receipt screen acting as the view of DetailPresenter: on start it wires the list and buttons,
 * hides the action buttons, and hands the launch intent to the presenter, which fills the header,
 * totals and items through setInfo, setProducts and enableBtn. Taps go back to the presenter,
 * which answers by calling the open methods that start the printer, web view, tracking, share or
 * success screens, or the payment dialog. Paying reads the amount back from the shown text, so
 * that text and the currency settings must agree. Messages and errors arrive through showMessage,
 * which also stops the spinner and the loading dialog.
 */
package id.garnotor.android.feature.transaction.detail

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.dialog.PaymentDialog
import id.garnotor.android.feature.printer.PrinterActivity
import id.garnotor.android.feature.transaction.success.SuccessActivity
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp

/**
 * Receipt of one transaction, opened with the invoice number in the "data" extra (optional int
 * "code" and boolean "main"). Shows the store header, the totals and the line items, and lets the
 * user pay an outstanding debt, print, share a screenshot or the order link, and track the order.
 */
class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View,
    PaymentDialog.Listener {

    /**
     * One adapter for the life of the screen; reloadData clears it and setProducts refills it.
     */
    private val adapter = DetailAdapter()

    /**
     * These lazy lookups must not be read before the layout is set.
     */
    private val swRefresh by lazy { findViewById<SwipeRefreshLayout>(R.id.sw_refresh) }
    private val nsScroll by lazy { findViewById<NestedScrollView>(R.id.ns_scroll) }
    private val tvId by lazy { findViewById<TextView>(R.id.tv_id) }
    private val tvStatus by lazy { findViewById<TextView>(R.id.tv_status) }
    private val tvTotalLast by lazy { findViewById<TextView>(R.id.tv_total_last) }
    private val llAction by lazy { findViewById<LinearLayout>(R.id.ll_action) }
    private val btnPay by lazy { findViewById<Button>(R.id.btn_pay) }

    override fun createLayout(): Int = R.layout.activity_detail_transaction

    override fun createPresenter(): DetailPresenter = DetailPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The list and buttons are wired before the presenter starts loading, so its first
        // callbacks find them ready.
        renderView()
        presenter?.onViewCreated(intent)
    }

    private fun renderView() {
        // The spinner starts off; reloadData turns it on and setProducts or showMessage turn it
        // off.
        swRefresh.isRefreshing = false
        swRefresh.setOnRefreshListener { reloadData() }

        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList.adapter = adapter

        btnPay.setOnClickListener {
            showLoadingDialog()
            // Pays the amount that getTotalValue parses back from the grand-total text.
            presenter?.onPay(getTotalValue().toString())
        }
        findViewById<Button>(R.id.btn_qrcode).setOnClickListener { openPaymentDialog() }
        findViewById<Button>(R.id.btn_print).setOnClickListener { presenter?.onCheckBluetooth() }
        findViewById<Button>(R.id.btn_share).setOnClickListener { presenter?.onCheckShare() }
        findViewById<Button>(R.id.btn_share_link).setOnClickListener { presenter?.onShare() }
        findViewById<Button>(R.id.btn_track).setOnClickListener {
            // The presenter's current receipt, possibly null, is passed back to it for tracking.
            presenter?.GetTracking(presenter?.getDataStruk())
        }
        // Action buttons stay hidden until the presenter reveals them through
        // hideShowActionButton.
        hideShowActionButton(View.GONE)
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.menu_detail_transaction)
            elevation = 0F
        }
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onClose()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back is routed through onClose like the home arrow, so both may restart the main screen
        // instead of only finishing.
        onClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its pending work once the activity is torn down.
        presenter?.onDestroy()
    }

    /**
     * Fills one row: a null value hides the row, anything else shows it with that text.
     */
    private fun setRow(rowId: Int, valueId: Int, value: String?) {
        findViewById<View>(rowId).visibility = if (value == null) View.GONE else View.VISIBLE
        findViewById<TextView>(valueId).text = value ?: ""
    }

    override fun setInfo(
        receiptNumber: String,
        totalOrder: String,
        totalLast: String,
        date: String,
        operator: String?,
        customer: String?,
        table: String?,
        supplier: String?,
        payment: String,
        status: String,
        paid: String?,
        change: String?,
        serviceCharge: String?,
        tax: String?,
        discount: String?,
        debt: String?,
        storeName: String,
        storeAddress: String,
        storeEmail: String,
        storePhone: String,
        footer: String,
        logo: String?,
        tableId: String,
        orderLink: String,
        dueDate: String
    ) {
        // Required fields are set directly; nullable ones go through setRow so a missing value
        // hides its whole row.
        tvId.text = receiptNumber
        findViewById<TextView>(R.id.tv_total).text = totalOrder
        tvTotalLast.text = totalLast
        findViewById<TextView>(R.id.tv_date).text = date
        setRow(R.id.ll_operator, R.id.tv_operator, operator)
        setRow(R.id.ll_customer, R.id.tv_customer, customer)
        setRow(R.id.ll_table, R.id.tv_table, table)
        setRow(R.id.ll_supplier, R.id.tv_supplier, supplier)
        findViewById<TextView>(R.id.tv_payment).text = payment
        tvStatus.text = status
        setRow(R.id.ll_pay, R.id.tv_pay, paid)
        setRow(R.id.ll_change, R.id.tv_change, change)
        setRow(R.id.ll_service, R.id.tv_service, serviceCharge)
        setRow(R.id.ll_tax, R.id.tv_tax, tax)
        setRow(R.id.ll_discount, R.id.tv_discount, discount)
        setRow(R.id.ll_debt, R.id.tv_debt, debt)
        findViewById<TextView>(R.id.tv_store_name).text = storeName
        findViewById<TextView>(R.id.tv_store_address).text = storeAddress
        findViewById<TextView>(R.id.tv_store_email).text = storeEmail
        findViewById<TextView>(R.id.tv_store_phone).text = storePhone
        findViewById<TextView>(R.id.tv_footer).text = footer
        // A null or failing logo falls back to the round default logo.
        GlideApp.with(this)
            .load(logo)
            .error(R.drawable.logo_bulat)
            .placeholder(R.drawable.logo_bulat)
            .into(findViewById<ImageView>(R.id.iv_logo))
        // dueDate is never null, so a blank one is turned into null to hide its row; for example
        // "" or "  " hides it.
        setRow(R.id.ll_due_date, R.id.tv_due_date, dueDate.ifBlank { null })
    }

    override fun setProducts(products: List<DetailTransaction.Data>) {
        // Rows arriving end a load, so both the loading dialog and the refresh spinner are cleared
        // here.
        hideLoadingDialog()
        swRefresh.isRefreshing = false
        adapter.setItems(products)
    }

    override fun enableBtn(status: String?) {
        // Only a debt can be paid from here.
        btnPay.visibility = if ("debt" == status) View.VISIBLE else View.GONE
        // Any status other than "debt" or "cancel", null included, is coloured as success.
        val color = when (status) {
            "debt" -> R.color.status_debt_text
            "cancel" -> R.color.status_cancel_text
            else -> R.color.status_success_text
        }
        tvStatus.setTextColor(ContextCompat.getColor(this, color))
    }

    override fun hideShowActionButton(visibility: Int) {
        llAction.visibility = visibility
    }

    /**
     * Kitchen and waiter views never offer payment, whatever the status.
     */
    override fun onKitchenPage() {
        btnPay.visibility = View.GONE
    }

    override fun onWaiterPage() {
        btnPay.visibility = View.GONE
    }

    override fun onPremiumPage(status: Boolean) {
        findViewById<TextView>(R.id.tv_powered_by).visibility = if (status) View.GONE else View.VISIBLE
    }

    /**
     * The receipt number as shown; it also titles the share chooser.
     */
    override fun getTitleValue(): String = tvId.text.toString()

    /**
     * The amount still to pay, read back from its formatted text: the currency prefix is removed
     * and, in "No Decimal" mode, the dots that group thousands too. Blank gives 0.0.
     */
    override fun getTotalValue(): Double {
        var amount = tvTotalLast.text.toString().replace(AppConstant.CURRENCY.currencyData, "")
        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            amount = amount.replace(".", "")
        }
        return if (amount.isBlank()) 0.0 else amount.trim().toDouble()
    }

    override fun getParentLayout(): NestedScrollView = nsScroll

    override fun reloadData() {
        // Starts a fresh load: the spinner shows, old rows and action buttons are cleared, then
        // the presenter fetches again.
        hideLoadingDialog()
        swRefresh.isRefreshing = true
        adapter.clearAdapter()
        hideShowActionButton(View.GONE)
        presenter?.loadDetail()
    }

    override fun showMessage(errCode: Int, msg: String?) {
        // Every outcome clears both progress indicators before routing.
        hideLoadingDialog()
        swRefresh.isRefreshing = false
        when (errCode) {
            // Three codes leave for the login, maintenance or update screens; all others only
            // toast a non-null message.
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> msg?.let { toast(this, it) }
        }
    }

    override fun openPaymentDialog() {
        // Nothing opens until the presenter holds a loaded receipt; with no type the dialog is
        // given the customer transaction code.
        val data = presenter?.getDataStruk() ?: return
        val dialog = PaymentDialog.newInstance()
        dialog.setData(data, presenter?.typeTRX ?: AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        dialog.show(supportFragmentManager, "PaymentDialog")
    }

    override fun onPay(transaction: DetailTransaction, type: Int, message: String) {
        showLoadingDialog()
        // Only the message is passed on; transaction and type are not used here.
        presenter?.onPay(message)
    }

    /**
     * Sends the receipt as plain text to the printer screen: store, receipt number, date, one line
     * per item, then the totals as shown.
     */
    override fun openPrinterPage() {
        // Item lines take quantity, product name and total price from the presenter's receipt, and
        // the totals are copied from the screen as formatted; with no receipt only the header and
        // totals are sent.
        val text = StringBuilder()
        text.append(findViewById<TextView>(R.id.tv_store_name).text).append('\n')
        text.append(getTitleValue()).append('\n')
        text.append(findViewById<TextView>(R.id.tv_date).text).append("\n\n")
        presenter?.getDataStruk()?.data?.forEach {
            text.append(it.amount).append("x ").append(it.name_product).append("  ").append(it.totalprice).append('\n')
        }
        text.append('\n').append(getString(R.string.total)).append(": ").append(findViewById<TextView>(R.id.tv_total).text).append('\n')
        text.append(getString(R.string.grand_total)).append(": ").append(tvTotalLast.text).append('\n')
        text.append(findViewById<TextView>(R.id.tv_footer).text)
        val intent = Intent(this, PrinterActivity::class.java)
        intent.putExtra("data", text.toString())
        startActivity(intent)
    }

    override fun openWebviewPage(action: String, link: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, action)
        intent.putExtra(AppConstant.Webview.URL, link)
        startActivity(intent)
    }

    /**
     * Opens live tracking of the order with this invoice number.
     */
    override fun openMapsPage(link: String) {
        // The book-detail screen of the same simple name, written in full so it does not resolve
        // to this class.
        val intent = Intent(this, id.garnotor.android.feature.book.detail.DetailActivity::class.java)
        intent.putExtra("data", link)
        intent.putExtra("id", link)
        startActivity(intent)
    }

    override fun openShare(link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        // The receipt number titles the chooser the user picks an app from.
        startActivity(Intent.createChooser(intent, getTitleValue()))
    }

    override fun openSuccessPage(title: String) {
        val intent = Intent(this, SuccessActivity::class.java)
        intent.putExtra("data", title)
        startActivity(intent)
    }

    override fun onClose() {
        // When the presenter reports isOpenMain, closing restarts the main screen instead of
        // returning to the caller.
        if (presenter?.isOpenMain() == true) {
            restartMainActivity()
        } else {
            finish()
        }
    }

    override fun onClose(id: Int) {
        // The launching intent goes back as result data with the given code.
        setResult(id, intent)
        finish()
    }
}
