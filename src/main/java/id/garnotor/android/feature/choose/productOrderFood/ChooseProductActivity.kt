/*
 * Shows a list of food products that can be searched, refreshed by swiping, and picked, and
 * returns the picked product to the caller as the "data" extra with RESULT_OK. The presenter loads
 * the list at startup and on each query change, and calls back setProducts, openProducts or an
 * error method. A product whose id_master is "0" is returned at once. Any other product first goes
 * through a variant lookup, and the bottom dialog shows the variants. Codes for a missing user,
 * maintenance or a required update lead to their own screens instead of a toast.
 */
package id.garnotor.android.feature.choose.productOrderFood

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.choose.orderProduct.ActivityCategory
import id.garnotor.android.feature.dialog.BottomProductFoodDialog
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast

import kotlinx.android.synthetic.main.activity_choose_product.*

class ChooseProductActivity : BaseActivity<ChooseProductPresenter, ChooseProductContract.View>(),
        ChooseProductContract.View, BottomProductFoodDialog.Listener {
    private val CODE_OPEN_EDIT = 1002
    private val CODE_OPEN_ADD_PRODUCT = 1003
    val adapter = ChooseProductAdapter()
    // Created once for each activity instance and reused for every variant lookup. openProducts
    // relies on this to tell whether the dialog is already showing.
    private val productDialog = BottomProductFoodDialog.newInstance()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.let {
            it.onViewCreated(intent)
        }
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener {
            // scrollListener is a lateinit that is only assigned further down. This is safe
            // because the refresh lambda runs after renderView has finished.
            scrollListener.resetState()
            reloadData()
        }
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            override fun onFirstItemVisible(visible: Boolean) {
                // Swipe-to-refresh is enabled only while the first row is visible and the list has
                // items. This keeps a pull in the middle of the list from triggering a reload.
                sw_refresh.isEnabled = (visible && adapter.itemCount > 0)
            }
        }
        rv_list.addOnScrollListener(scrollListener)
        adapter.setCallback(object: ChooseProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                // The loading dialog is hidden by whichever callback comes next: setProducts,
                // openProducts or a message method.
                showLoadingDialog()
                if(data.id_master == "0"){
                    onSelected(data)
                }else{
                    // A null id_product makes the !! throw.
                    presenter?.onCheckVariable(data.id_product!!)
                }
            }
        })
    }

    override fun getId(): String {
        // Throws if the launching intent has no "id_store" extra.
        val id = intent.getStringExtra("id_store")!!
        Log.d("Keynya",id)
        return id
    }

    override fun onBackPressed() {
        // Sets RESULT_CANCELED so the caller can tell a back press apart from a pick, which
        // returns RESULT_OK.
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.menu_choose_product)
            it.elevation = 0f
        }
    }

    override fun reloadData() {
        sw_refresh.isRefreshing = true
        // The adapter is cleared before loading, so the list stays empty until setProducts
        // arrives.
        adapter.clearAdapter()
        presenter?.loadProducts()
    }

    override fun checkStockProducts(needCheck: Boolean) {
        adapter.setCheckStok(needCheck)
    }

    override fun createLayout(): Int {
        return R.layout.activity_choose_product
    }

    override fun createPresenter(): ChooseProductPresenter {
        return ChooseProductPresenter(this, this)
    }

    override fun setProducts(list: List<Product>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Unlike showErrorMessage, this does not stop the refresh spinner and shows no toast when
        // message is null.
        if(code == RestException.CODE_USER_NOT_FOUND)restartLoginActivity()
        else if(code == RestException.CODE_MAINTENANCE)openMaintenanceActivity()
        else if(code == RestException.CODE_UPDATE_APP)openUpdateActivity()
        else if(message != null)toast(this, message)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if(code == RestException.CODE_USER_NOT_FOUND)restartLoginActivity()
        else if(code == RestException.CODE_MAINTENANCE)openMaintenanceActivity()
        else if(code == RestException.CODE_UPDATE_APP)openUpdateActivity()
        else toast(this, msg)
    }

    override fun onItemClicked(data: Product, position: Int) {
        presenter?.let {
            it.setSelectedProduct(data)
        }
    }

    override fun onSelected(data: Product) {
        val i = intent
        // Reuses the launching intent as the result, so its original extras such as "id_store" are
        // returned together with "data".
        i.putExtra("data", data)
        setResult(RESULT_OK, i)
        finish()

    }

    override fun openProducts(title: String, list: List<Product>, selectedProduct: Product?) {
        hideLoadingDialog()
        // Returns early if the dialog is already showing, so a second result cannot show the same
        // fragment twice.
        if(productDialog.dialog != null && productDialog.dialog!!.isShowing) {
            return
        }
        productDialog.setData(title, 1, list, selectedProduct)
        productDialog.show(supportFragmentManager, "product")
    }

    override fun openAddProduct() {

    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        message?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // After a success, the list is reloaded from the start.
        reloadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.queryHint = getString(R.string.lbl_search_product)
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextChange(newText: String): Boolean {
                // Runs on every text change, not only on submit. Each change clears the list and
                // starts a new search.
                adapter.clearAdapter()
                sw_refresh.isRefreshing = true
                presenter?.searchProduct(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the SearchView's default handling.
                return false
            }
        })
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after super.onDestroy so it can release its interactor.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_category -> {
                // "id_store" is read from the activity's intent before the local val below shadows
                // the name intent.
                val iStore = intent.getStringExtra("id_store")
                val intent = Intent(this, ActivityCategory::class.java)
                intent.putExtra("id_store", iStore)
                // With a negative request code, no result is delivered back to onActivityResult.
                startActivityForResult(intent, -1)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up on every resume, not only once in startingUpActivity.
        setupToolbar()
    }
}
