/*
 * Lists products for the user to pick and returns the chosen one to the caller as the "data" extra
 * with RESULT_OK, or RESULT_CANCELED on back. The presenter loads the list at startup, on
 * pull-to-refresh and on each search keystroke, and delivers it through setProducts. A tapped
 * product with id_master "0" is returned at once. Any other product goes to the presenter for a
 * variable check, which may open the bottom product dialog through openProducts. A pick in that
 * dialog goes back to the presenter through onItemClicked. The presenter reads the launch intent's
 * "from", "to", "type" and "date" extras through the getters.
 */
package id.garnotor.android.feature.choose.productOrder

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.dialog.BottomProductDialog
import id.garnotor.android.models.product.Product
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_choose_product.*

class ChooseProductActivity : BaseActivity<ChooseProductPresenter, ChooseProductContract.View>(),
        ChooseProductContract.View, BottomProductDialog.Listener {

    val adapter = ChooseProductAdapter()
    // Initialized in renderView, which runs before the refresh listener can fire.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    private val CODE_OPEN_EDIT = 1002
    private val CODE_OPEN_ADD_PRODUCT = 1003

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener {
            // The list is cleared and refilled from the start, so the scroll listener's state is
            // reset to match the empty list.
            scrollListener.resetState()
            reloadData()
        }


        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = manager
        rv_list.adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onFirstItemVisible(isFirstItem: Boolean) {
                // Pull-to-refresh works only while the top row is visible and the list has rows.
                // With 0 items it stays disabled even at the top.
                sw_refresh.isEnabled = isFirstItem && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }
        }
        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = object : id.garnotor.android.feature.choose.productOrder.ChooseProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                // The loading dialog is shown on both paths. onSelected finishes the screen; on
                // the other path, openProducts, setProducts or an error/message callback hides it.
                showLoadingDialog()
                if (data.id_master == "0") {
                    onSelected(data)
                } else {
                    // id_product must be non-null here, or the non-null assertion throws.
                    presenter?.onCheckVariable(data.id_product!!)
                }
            }
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.menu_choose_car)
            elevation = 0F
        }
    }

    override fun getTo(): String? {
        // The value comes from the launch intent's "to" extra, or null when it is absent.
        val from = intent.getStringExtra("to")
        intent.getStringExtra("date")
        return from
    }
    override fun getFrom(): String? = intent.getStringExtra("from")
    override fun getType(): String? = intent.getStringExtra("type")
    override fun getDate(): String? = intent.getStringExtra("date")

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView

        searchView.queryHint = getString(R.string.lbl_search_car)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke clears the list before searching, because setProducts appends
                // rather than replaces.
                adapter.clearAdapter()
                sw_refresh.isRefreshing = true
                presenter?.searchProduct(newText)
                return true
            }
        })
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onSelected(data: Product) {
        val i = intent
        // The activity's own intent is reused, so the caller gets back its original extras along
        // with "data".
        i.putExtra("data", data)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    // One dialog instance is kept and reused for every variable product.
    private val productDialog = BottomProductDialog.newInstance()
    override fun openProducts(title: String, items: MutableList<Product>, selected: Product?) {
        hideLoadingDialog()
        // If the dialog is already on screen, the new items are dropped instead of showing it a
        // second time.
        if (productDialog.dialog?.isShowing == true) {
            return
        }
        productDialog.setData(title, 1, items, selected)
        productDialog.show(supportFragmentManager, "product")
    }

    override fun openAddProduct() {
    }

    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadProducts()
    }

    // The items are appended to the adapter, so callers clear it first, as reloadData and the
    // search listener do.
    override fun setProducts(items: MutableList<Product>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(items)
    }

    override fun showErrorMessage(code: Int, message: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Some error codes leave the screen: the user-not-found code restarts login, the
        // maintenance and update codes open their screens, and any other code shows the message as
        // a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            toast(this, this, message)
        }
    }

    // Uses the same routing as showErrorMessage, but a null message shows nothing and the refresh
    // spinner is left untouched.
    override fun showMessage(code: Int, msg: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (msg != null) {
            toast(this, this, msg)
        }
    }

    override fun showSuccessMessage(msg: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        // After success the list is always reloaded from scratch.
        reloadData()
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // renderView must run first, so the adapter and scroll listener exist before the presenter
        // can deliver results.
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): ChooseProductPresenter = ChooseProductPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_choose_product

    override fun onItemClicked(data: Product, type: Int) {
        // The dialog's pick is not returned directly: the presenter decides what to do with it.
        presenter?.setSelectedProduct(data)
    }

    override fun checkStockProducts(needCheck: Boolean) {
        // When false, the adapter stops blocking taps on out-of-stock products.
        adapter.setCheckStok(needCheck)
    }
}
