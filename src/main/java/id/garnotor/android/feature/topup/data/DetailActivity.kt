/*
 * Shows one transaction's detail: its product list, total, status, a choice between cash and
 * non-cash payment, a bank list and a receipt photo, with loading delegated to a DetailPresenter.
 * Views and listeners are set up in renderView before the launch intent is passed to the
 * presenter. The overridden DetailContract.View methods take the presenter's results and render
 * them. Bank choices go to the presenter, and updateBank writes the transfer text and highlights
 * the row. A picked photo is compressed by ImageCompression, and its path is stored in the
 * presenter and shown in iv_receipt.
 */
package id.garnotor.android.feature.topup.data

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import id.garnotor.android.utils.DecimalInputFilter
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelperAll
import id.garnotor.android.feature.dialog.PaymentDialog
import id.garnotor.android.feature.transaction.successTopup.SuccessActivity
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.models.bank.Bank
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppConstant.CURRENCY
import id.garnotor.android.utils.AppConstant.DECIMAL
import id.garnotor.android.utils.ImageCompression
import id.garnotor.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_topup.*
import java.io.File
import java.text.DecimalFormat
import java.util.regex.PatternSyntaxException

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(), DetailContract.View {
	
	/**
	 * Holds the transaction's product rows; reloadData clears it and setProducts refills it.
	 */
	val adapter = DetailAdapter()
	/**
	 * Bank list; updateBank selects a row in it through clickItem.
	 */
	private val adapter2 = BankAdapter()
	/**
	 * Assigned in renderView; the photo, permission and chooser callbacks must not run before
	 * that, or Kotlin throws UninitializedPropertyAccessException.
	 */
	private lateinit var choosePhotoHelper: ChoosePhotoHelperAll
	
	private val CODE_OPEN_TRACK = 1002
	
	override fun startingUpActivity(savedInstanceState: Bundle?) {
		// Views, adapters and listeners must exist before the presenter starts sending data to
		// them.
		renderView()
		presenter?.onViewCreated(intent)
	}
	
	private fun renderView() {
		val decimal = DECIMAL.getDecimalData()
		
		sw_refresh.isRefreshing = false
		sw_refresh.setOnRefreshListener {
			reloadData()
		}
		
		
		rv_list.layoutManager = LinearLayoutManager(this)
		rv_list.adapter = adapter
		
		val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		
		rv_list2.layoutManager = manager
		rv_list2.adapter = adapter2
		adapter2.callback = object : BankAdapter.ItemClickCallback {
			override fun onClick(data: Bank, position: Int) {
				// The loading dialog shown here is hidden by setBank, updateBank or showMessage.
				showLoadingDialog()
				presenter?.setSelectedBank(data)
				Log.d("dataaja", Gson().toJson(data))
			}
		}
		
		
		btn_update_order.setOnClickListener {
			showLoadingDialog()
			// A new, empty DetailTransaction is passed, not one built from the screen.
			presenter?.checkTunai(DetailTransaction())
		}
		
		btn_paygate.setOnClickListener {
			openPayGatePage()
		}
		
		rg_payment.setOnCheckedChangeListener { group, checkedId ->
			when (checkedId) {
				R.id.rb_tunai -> showTunaiView()
				R.id.rb_nontunai -> showNonTunaiView()
			}
		}
		// The listener is attached first, so this initial check shows the cash section.
		rg_payment.check(R.id.rb_tunai)
		
		rg_paynon.setOnCheckedChangeListener { group, checkedId ->
			when (checkedId) {
				R.id.rb_paygate -> showPayGateView()
			}
		}
		// The paygate option is selected by default, so its section is shown at start.
		rg_paynon.check(R.id.rb_paygate)
		
		btn_camera.setOnClickListener {
			presenter?.onCheckPhoto()
		}
		choosePhotoHelper = ChoosePhotoHelperAll.with(this)
			.asFilePath()
			.build { path ->
				if (path != null && path.isNotEmpty() && !path.isBlank()) {
					// Compress the chosen photo before using it as the receipt image
					object : ImageCompression(this) {
						@SuppressLint("LongLogTag")
						override fun onPostExecute(imagePath: String) {
							super.onPostExecute(imagePath)
							
							if (File(imagePath).exists()) {
								
								val file = File(imagePath)
								val length = file.length()
								// Size in whole kilobytes for the log, e.g. 250000 bytes / 1024 =
								// 244.
								val array = (length / 1024).toInt()
								Log.d("choosePhotoHelper compressed size", "" + array)
								
								presenter?.setImagePhotoPath(imagePath)
								loadPhoto(imagePath)
								iv_camera.visibility = View.GONE
								
							} else {
								// The compressed file is missing, so the stored path is cleared
								// and the placeholder returns before the error is shown.
								presenter?.setImagePhotoPath(null)
								loadPhoto("")
								iv_camera.visibility = View.VISIBLE
								
								showMessage(999, "Photo not found")
							}
						}
					}.execute(path)
				} else {
					presenter?.setImagePhotoPath(null)
					loadPhoto("")
					iv_camera.visibility = View.VISIBLE
				}
			}
	}
	
	
	private fun setupToolbar() {
		supportActionBar?.apply {
			setDisplayHomeAsUpEnabled(true)
			setDisplayShowHomeEnabled(true)
			title = getString(R.string.menu_detail_transaction)
			elevation = 0F
		}
	}
	
	/**
	 * Only "pending" shows the payment box. Any other status hides it, and unknown statuses use
	 * the success colour.
	 */
	override fun enableBtn(status: String?) {
		when (status) {
			"pending" -> {
				ll_paymentbox.visibility = View.VISIBLE
				tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
			}
			"process" -> {
				ll_paymentbox.visibility = View.GONE
				tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_credit_text))
			}
			"cancel" -> {
				ll_paymentbox.visibility = View.GONE
				tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_cancel_text))
			}
			"finish" -> {
				ll_paymentbox.visibility = View.GONE
				tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
			}
			else -> {
				ll_paymentbox.visibility = View.GONE
				tv_status.setTextColor(ContextCompat.getColor(this, R.color.status_success_text))
			}
		}
	}
	
	/**
	 * Reads the amount back from tv_total_big as setInfo set it. With "No Decimal", for currency
	 * "Rp", "Rp12.500" loses the symbol and dots and becomes 12500.0. Otherwise only the symbol is
	 * removed, so the rest must parse as a Double, e.g. "12.50" gives 12.5. Blank text gives 0.0.
	 */
	override fun getTotalValue(): Double {
		
		val amount: Double
		val decimal = DECIMAL.getDecimalData()
		return if (decimal == "No Decimal") {
			
			// Strip the currency symbol and thousand separators before parsing
			val mAmount = tv_total_big.text.toString()
				.replace(CURRENCY.getCurrencyData(), "")
				.replace(".", "").toString()
			if (!mAmount.isBlank() && mAmount.isNotEmpty()) {
				amount = mAmount.toDouble()
				amount
			} else 0.0
			
		} else {
			val output = tv_total_big.text.toString()
				.replace(CURRENCY.getCurrencyData(), "").toString()
			
			if (!output.isBlank() && output.isNotEmpty()) {
				amount = output.toDouble()
				amount
			} else 0.0
		}
	}
	
	/**
	 * If building DecimalInputFilter throws PatternSyntaxException, the field is disabled and the
	 * exception message is shown as its hint.
	 */
	fun EditText.inputFilterDecimal(digits: Int, decimal: Int) {
		try {
			this.filters = arrayOf<InputFilter>(DecimalInputFilter(digits, decimal))
		} catch (ex: PatternSyntaxException) {
			this.isEnabled = false
			this.hint = ex.message
		}
	}
	
	/**
	 * An empty path is passed to clear the receipt image.
	 */
	override fun loadPhoto(path: String) {
		GlideApp.with(this)
			.load(path)
			.transform(CenterCrop(), RoundedCorners(4))
			.into(iv_receipt)
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Forwards the result so a picked photo reaches the build callback set in renderView.
		choosePhotoHelper.onActivityResult(requestCode, resultCode, data)
	}
	
	override fun onClose(result: Int) {
		// Returns the launch intent as the result data with the given code.
		setResult(result, intent)
		finish()
	}
	
	override fun onDestroy() {
		super.onDestroy()
		presenter?.onDestroy()
	}
	
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			// The home arrow takes the same route as the back button; super still runs afterwards.
			onClose()
		}
		return super.onOptionsItemSelected(item)
	}
	
	override fun onPremiumPage(status: Boolean) {
		// On a premium page the "powered by" label is hidden.
		if (status)
			tv_powered_by.visibility = View.GONE
		else
			tv_powered_by.visibility = View.VISIBLE
	}
	
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}
	
	override fun onResume() {
		super.onResume()
		// The toolbar is set again on every resume.
		setupToolbar()
	}
	
	override fun openPayGatePage() {
		// The !! operators throw if the presenter is null or it returns no paygate URL.
		openWebviewPage(getTitleValue(), presenter?.getPaygateUrl()!!)
	}
	
	override fun openPaymentDialog() {
		val dialog = PaymentDialog.newInstance()
		// Both values must be non-null, or the !! operators throw before the dialog is shown.
		dialog.setData(presenter?.getDataStruk()!!, presenter?.typeTRX!!)
		dialog.show(supportFragmentManager, "PaymentDialog")
	}
	
	override fun openSuccessPage(id: String) {
		val intent = Intent(this, SuccessActivity::class.java)
		intent.putExtra("data", id)
		startActivity(intent)
	}
	
	override fun openWebviewPage(title: String, url: String) {
		val intent = Intent(this, WebViewActivity::class.java)
		intent.putExtra(AppConstant.Webview.TITLE, title)
		intent.putExtra(AppConstant.Webview.URL, url)
		startActivity(intent)
	}
	
	/**
	 * Shows the refresh spinner and empties the products before loading; setProducts or
	 * showMessage stop the spinner.
	 */
	override fun reloadData() {
		hideLoadingDialog()
		sw_refresh.isRefreshing = true
		adapter.clearAdapter()
		hideShowActionButton(View.GONE)
		presenter?.loadDetail()
	}
	
	override fun setBank(list: MutableList<Bank>) {
		hideLoadingDialog()
		// Cleared first, so the new list replaces the old one instead of being added to it.
		adapter2.clearAdapter()
		adapter2.setItems(list)
	}
	
	@SuppressLint("SetTextI18n")
	override fun setInfo(
		id: String,
		total: String,
		date: String,
		customer: String?,
		payment: String,
		status: String,
		dueDate: String?
	) {
		tv_id.text = id
		// getTotalValue later parses this text, so the total's format decides what it can read.
		tv_total_big.text = total
		tv_amount.text = total
		tv_date.text = date
		tv_status.text = status
		
		val decimal = DECIMAL.getDecimalData()
		val store = AppConstant.TYPESTORE.getTypeData()
		
		// The customer row is hidden unless a customer name is given.
		ll_customer.visibility = View.GONE
		
		if (customer != null) {
			ll_customer.visibility = View.VISIBLE
			tv_customer.text = customer
		}
	}
	
	override fun setProducts(list: MutableList<DetailTransaction.Data>) {
		hideLoadingDialog()
		sw_refresh.isRefreshing = false
		adapter.setItems(list)
	}
	
	override fun showMessage(code: Int, message: String?) {
		hideLoadingDialog()
		sw_refresh.isRefreshing = false
		// Session, maintenance and update codes open their own screens; any other code only shows
		// a toast, and only if a message is given.
		when (code) {
			RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
			RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
			RestException.CODE_UPDATE_APP -> openUpdateActivity()
			else -> message?.let { toast(this, it) }
		}
	}
	
	override fun showNonTunaiView() {
		ll_nontunai.visibility = View.VISIBLE
		ll_tunai.visibility = View.GONE
	}
	
	override fun showTunaiView() {
		ll_tunai.visibility = View.VISIBLE
		ll_nontunai.visibility = View.GONE
	}
	
	@SuppressLint("SetTextI18n")
	override fun updateBank(bank: Bank, total: String) {
		// With "No Decimal", the total is grouped and commas become dots, e.g. "1500000" →
		// "1,500,000" → "1.500.000", and an unparsable total shows as 0. Otherwise the total is
		// added unchanged after the currency symbol.
		val decimal = DECIMAL.getDecimalData()
		val amount: String
		amount = if (decimal == "No Decimal") {
			"${CURRENCY.getCurrencyData()}${DecimalFormat("#,###,###").format(total.toDoubleOrNull() ?: 0.0).replace(",", ".")}"
		} else {
			"${CURRENCY.getCurrencyData()}${total}"
		}
		
		
		val result = "Transfer Amount $amount\nTo account ${bank.name_bank}\n${bank.detail}"
		
		// getBankValue reads back this composed text.
		et_bank.text = result
		// Bank ids start at 1, adapter positions at 0
		adapter2.clickItem(bank.id_bank!!.toInt() - 1)
		hideLoadingDialog()
	}
	
	
	override fun getParentLayout(): NestedScrollView = ns_scroll
	
	override fun createPresenter(): DetailPresenter = DetailPresenter(this, this)
	
	override fun createLayout(): Int = R.layout.activity_topup
	
	override fun getBankValue(): String = et_bank.text.toString()
	
	override fun getTitleValue(): String = tv_id.text.toString()
	
	
	override fun hideShowActionButton(visibility: Int) {
	}
	
	override fun onBackPressed() {
		onClose()
	}
	
	override fun onKitchenPage() {
		// Kitchen and waiter pages never show the payment box.
		ll_paymentbox.visibility = View.GONE
	}
	
	override fun onWaiterPage() {
		ll_paymentbox.visibility = View.GONE
	}
	
	override fun openImageChooser(user: String, domain: String, source: String) {
		// The user, domain and source arguments are not used; only the chooser is shown.
		choosePhotoHelper.showChooser()
	}
	
	@SuppressLint("SetTextI18n")
	override fun setUser(balance: String) {
	}
	
	override fun showPayGateView() {
		ll_paygate.visibility = View.VISIBLE
	}
	
	override fun onClose() {
		// Depending on the presenter, either restarts the main screen or just closes this one; the
		// back button also routes here.
		if (presenter?.isOpenMain()!!) {
			restartMainActivity()
		} else {
			finish()
		}
	}
}
