/*
 * Shows a food order cart in a list and sends every user action to OrderPresenter, which answers
 * by calling back view methods such as addCart, updateCart, deleteCart and setCartText to change
 * the adapter and the totals. A product picked in a chooser screen comes back through
 * onActivityResult and goes to presenter.checkCart. The dialogs report edits through their
 * listener callbacks, and those edits also go to the presenter. At checkout the pay button calls
 * checkTunai; the presenter then calls sendData, which reads delivery details from the request and
 * opens DeliveryActivity through onData.
 */
package id.garnotor.android.feature.food.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.choose.orderProduct.ActivitySubCategory
import id.garnotor.android.feature.choose.productOrderFood.ChooseProductActivity
import id.garnotor.android.feature.dialog.AddOnDialog
import id.garnotor.android.feature.dialog.BottomProductFoodDialog
import id.garnotor.android.feature.dialog.CartCountDialog
import id.garnotor.android.feature.dialog.DetailProduct
import id.garnotor.android.feature.dialog.NoteDialog
import id.garnotor.android.feature.location.delivery.DeliveryActivity
import id.garnotor.android.feature.scan.ScanCodeActivity
import id.garnotor.android.models.addOn.AddOn
import id.garnotor.android.models.cartFood.Cart
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.transaction.RequestTransactionFood
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

import kotlinx.android.synthetic.main.activity_order_food.*

class OrderActivity : BaseActivity<OrderPresenter, OrderContract.View>(), OrderContract.View,
    CartCountDialog.Listener, NoteDialog.Listener, BottomProductFoodDialog.Listener,
    DetailProduct.Listener, AddOnDialog.Listener {

    // Request code used when DeliveryActivity is opened in onData; onActivityResult acts only on
    // codeOpenChooseProduct results.
    private val CODE_OPEN_ADD = 101
    private val codeOpenChooseProduct = 1002
    // The adapter is created with the activity, so presenter callbacks such as addCart can reach
    // it once renderView has attached it to rv_list.
    private val adapter = OrderAdapter()
    // These three dialogs are made once and reused, so openProducts, openAddOn and
    // openDetailProducts check whether each one is already showing before showing it again.
    private val productDialog = BottomProductFoodDialog.newInstance()
    private val addonDialog = AddOnDialog.newInstance()
    private val productDetail = DetailProduct.newInstance()

    private fun renderView() {
        rv_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.adapter = adapter
        // Each row action passes the Cart and its adapter position to the presenter, which later
        // calls updateCart or deleteCart with that same position to change the adapter.
        adapter.callback = object : OrderAdapter.ItemClickCallback {
            override fun onDetail(data: Cart, position: Int) {
                // The loading dialog shown here is hidden by openDetailProducts when the presenter
                // answers.
                showLoadingDialog()
                data.product!!.id_product?.let {
                    presenter?.onCheckDetail(it)
                }
            }

            override fun onNote(data: Cart, position: Int) {
                openNoteDialog(data, position)
            }

            override fun onCountDialog(data: Cart, position: Int) {
                openCountDialog(data, position)
            }

            override fun onAddOnDialog(data: Cart, position: Int) {
                presenter?.onCheckVariable(data, position)
            }

            override fun onIncrease(data: Cart, position: Int) {
                presenter?.increaseCart(data, position)
            }

            override fun onDecrease(data: Cart, position: Int) {
                presenter?.decreaseCart(data, position)
            }

            override fun onDelete(data: Cart, position: Int) {
                presenter?.deleteCart(data, position)
            }
        }
        btn_bayar.setOnClickListener {
            // The loading dialog stays up until the presenter answers through sendData or
            // showMessage, both of which hide it.
            showLoadingDialog()
            presenter?.checkTunai()
        }
    }

    private fun setupToolbar() {
        val title = intent.getStringExtra("title")
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = title
            it.elevation = 0f
        }
    }

    // Turns the text shown in tv_total back into a number, so it depends on the format that
    // setCartText wrote there.
    override fun getTotalValue(): Double {
        // With "No Decimal", the currency text and every dot (the thousands separator) are
        // removed, so "Rp10.500" with currency "Rp" becomes "10500" and then 10500.0.
        return if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            val tmp = tv_total.text.toString()
            val amount = tmp.replace(AppConstant.CURRENCY.currencyData, "")
            val amount2 = amount.replace(".", "")
            if (amount2.isBlank() || amount2.isEmpty()) {
                0.0
            } else {
                amount2.toDouble()
            }
        } else {
            val f = java.text.NumberFormat.getInstance(java.util.Locale.GERMAN)
            val tmp = tv_total.text.toString()
            val amount = tmp.replace(AppConstant.CURRENCY.currencyData, "")
            if (amount.isNotBlank()) f.parse(amount).toDouble()
            val tmp2 = tv_total.text.toString()
            val amount2 = tmp2.replace(AppConstant.CURRENCY.currencyData, "")
            if (amount2.isBlank() || amount2.isEmpty()) {
                0.0
            } else {
                amount2.toDouble()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both chooser screens use codeOpenChooseProduct, so their results arrive here. A missing
        // intent, a missing "data" extra or a null id_product each shows "Data not found" instead
        // of reaching the presenter.
        if (requestCode == codeOpenChooseProduct && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                toast(this, "Data not found")
                return
            }
            if (data.getSerializableExtra("data") == null) {
                toast(this, "Data not found")
                return
            }
            val product = data.getSerializableExtra("data") as Product
            if (product.id_product == null) {
                toast(this, "Data not found")
            } else {
                presenter?.checkCart(product)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onData(
        id_store: String,
        receiver: String,
        phonereceiver: String,
        fee: String,
        req: RequestTransactionFood,
        latitude: String,
        longitude: String,
        feature: String
    ) {

        // Inside with, getIntent() still means the activity's intent, because Intent has no such
        // method. The screen title is passed as "locationtexta".
        with(Intent(this, DeliveryActivity::class.java)) {

            val title = getIntent().getStringExtra("title")
            putExtra("feature", feature)
            putExtra("id_store", id_store)
            putExtra("locationtexta", title)
            putExtra("receiver", receiver)
            putExtra("phonereceiver", phonereceiver)
            putExtra("fee", fee)
            putExtra("data", req)
            putExtra("latitude", latitude)
            putExtra("longitude", longitude)
            startActivityForResult(this, CODE_OPEN_ADD)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Any new intent delivered to this activity opens the product chooser again.
        openChooseProduct()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> {
                // The add menu item always opens ChooseProductActivity, whatever the companion
                // data holds.
                openChooseProductData()
            }
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up again on every resume, taking its title from the "title" extra.
        setupToolbar()
    }

    override fun onSelected2(data: Product) {
        presenter?.setSelectedProduct2(data)
        hideLoadingDialog()
    }

    override fun openAddOn(
        title: String,
        list: MutableList<AddOn>,
        selected: AddOn?,
        integer: Int?
    ) {
        hideLoadingDialog()
        // This check keeps the same dialog from being shown a second time while it is already
        // open.
        if (addonDialog.dialog != null && addonDialog.dialog!!.isShowing) return
        addonDialog.setData(title, integer!!, list, selected)
        addonDialog.show(supportFragmentManager, "AddOnDialog")
    }

    override fun openChooseProduct() {
        // The store id is read before the local val named intent below hides the activity's intent
        // property.
        val storeId = intent.getStringExtra("id")
        // When the shared companion data is non-empty, the subcategory screen opens and receives
        // it; otherwise the full product chooser opens.
        val intent = if (data.isNullOrEmpty()) {
            Intent(this, ChooseProductActivity::class.java)
        } else {
            Intent(this, ActivitySubCategory::class.java).putExtra("data", data)
        }
        intent.putExtra("id_store", storeId)
        startActivityForResult(intent, codeOpenChooseProduct)
    }

    fun openChooseProductData(){
        val storeId = intent.getStringExtra("id")
        val intent =Intent(this, ChooseProductActivity::class.java)

        intent.putExtra("id_store", storeId)
        startActivityForResult(intent, codeOpenChooseProduct)
    }
    override fun openCountDialog(selected: Cart, position: Int) {
        // Unlike the product dialogs, a new count dialog is built for every call; onCountSaved
        // receives its result.
        CartCountDialog.newInstance().apply {
            setData(selected, position, false)
            show(this@OrderActivity.supportFragmentManager, "CartCountDialog")
        }
    }

    override fun openDetailProducts(
        title: String,
        list: MutableList<Product>,
        product: Product?
    ) {
        hideLoadingDialog()
        if (productDetail.dialog != null && productDetail.dialog!!.isShowing) return
        productDetail.setData(title, 1, list, product)
        productDetail.show(supportFragmentManager, "product")
    }

    override fun openNoteDialog(selected: Cart, position: Int) {
        NoteDialog.newInstance().apply {
            setData(selected, position)
            show(this@OrderActivity.supportFragmentManager, "NoteDialog")
        }
    }

    override fun openProducts(
        title: String,
        list: MutableList<Product>,
        product: Product?
    ) {
        hideLoadingDialog()
        if (productDialog.dialog != null && productDialog.dialog!!.isShowing) return
        productDialog.setData(title, 1, list, product)
        productDialog.show(supportFragmentManager, "product")
    }

    private val codeOpenScan = 1001
    override fun openScanPage() {
        startActivityForResult(Intent(this, ScanCodeActivity::class.java), codeOpenScan)
    }

    override fun openSuccessPage(id: String) {

        // The dialog cannot be cancelled, so the only way out is OK, which restarts the main
        // activity.
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setTitle("Success")
            setMessage("Order has been processed!")
            setCancelable(false)
            setPositiveButton("OK") { di, _ ->
                di.dismiss()
                restartMainActivity()
            }
            show()
        }
    }


    override fun sendData(req: RequestTransactionFood) {
        hideLoadingDialog()
        // The store, receiver and coordinates come from the first product entry in the request,
        // and total_order is sent on as the "fee" extra.
        val id_store = req.product?.get(0)?.id_store
        val name_store = req.name_store
        val address_store = req.address_store
        val total = req.total_order.toString()
        val receiver = req.product?.get(0)?.receiver
        val phonereceiver = req.product?.get(0)?.phonereceiver
        val latitude = req.product?.get(0)?.latitude
        val longitude = req.product?.get(0)?.longitude
        val feature = intent.getStringExtra("feature")
        if (name_store != null) {
            Log.d("name store", name_store)
        }
        // DeliveryActivity opens only when all five delivery values are present; otherwise nothing
        // happens after the loading dialog is hidden.
        if (phonereceiver != null && receiver != null && latitude != null && longitude != null && id_store != null) {
            onData(id_store, receiver, phonereceiver, total, req, latitude, longitude, feature!!)
        }

    }

    override fun setCartText(nominal: String) {
        // The same string goes into both total and subtotal, and getTotalValue later parses
        // tv_total.
        tv_total.text = nominal
        tv_subtotal.text = nominal
    }

    override fun showContentView() {
        ll_content.visibility = View.VISIBLE
        ll_error.visibility = View.GONE
    }

    override fun showErrorView(err: String) {
        ll_content.visibility = View.GONE
        ll_error.visibility = View.VISIBLE
        tv_error.text = err
    }

    // Codes for a missing user, maintenance and a required update each lead to their own screen;
    // any other code shows the message as a toast, and a null message shows nothing.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()

        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                message?.let {
                    toast(this, it)
                }
            }
        }
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // renderView runs before onViewCreated, so the list and its callbacks are ready before the
        // presenter starts sending data to the view.
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): OrderPresenter {
        return OrderPresenter(this, this)
    }

    override fun addCart(data: Cart) {
        adapter.addItem(data)
    }

    override fun createLayout(): Int {
        return R.layout.activity_order_food
    }

    override fun deleteCart(position: Int) {
        adapter.deleteItem(position)
    }

    override fun deleteCartAll() {
        adapter.clearAdapter()
    }

    override fun onAddOnSaved(data: AddOn, position: TextView) {
        // The row index arrives as the TextView's text, which must hold an integer.
        presenter?.setSelectedProduct(data, position.text.toString().toInt())
    }

    override fun onCountSaved(selected: Cart, position: Int) {
        // Count edits and note edits both go through presenter.updateCart, which sends the change
        // back through updateCart below.
        presenter?.updateCart(selected, position)
    }

    override fun onItemClicked(data: Product, position: Int) {
        presenter?.setSelectedProduct2(data)
    }

    override fun onNoteSaved(selected: Cart, position: Int) {
        presenter?.updateCart(selected, position)
    }

    override fun updateCart(cart: Cart, position: Int) {
        adapter.updateItem(cart, position)
    }

    companion object {
        /**
         * This value is shared by every instance of the activity and chooses which chooser
         * openChooseProduct opens; an empty string means ChooseProductActivity.
         */
        var data: String = ""
    }
}
