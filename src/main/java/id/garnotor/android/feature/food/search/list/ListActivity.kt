/*
 * Shows a searchable list of stores. Typing in the toolbar search box asks ListPresenter for
 * matching stores, and the presenter hands the results back through setData or showErrorMessage.
 * The query text is kept in currentQuery, so pull-to-refresh, a returning store screen and
 * showSuccessMessage can all rerun the same search through reloadData. ListAdapter holds the rows,
 * and tapping a row opens that store's screen for a result. renderView must run before anything
 * touches scrollListener, which is why startingUpActivity calls it first.
 */
package id.garnotor.android.feature.food.search.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.food.main.OrderActivity
import id.garnotor.android.feature.store.MainStoreActivity
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.models.store.Store
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_list_store_food.*

class ListActivity : BaseActivity<ListPresenter, ListContract.View>(), ListContract.View {

    val adapter = ListAdapter()
    // Assigned only in renderView. The refresh listener uses it, so a refresh before renderView
    // would throw.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    // Request code for the store screen. onActivityResult does not check it, so any child that
    // returns RESULT_OK triggers a reload.
    private val CODE_OPEN_ADD = 101
    // Last text from the search box, starting empty, so that reloads repeat the current search.
    private var currentQuery = ""

    override fun createLayout(): Int {
        // Android needs window features to be requested before content is set, so this runs while
        // the layout is being picked.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        return R.layout.activity_list_store_food
    }

    override fun createPresenter(): ListPresenter = ListPresenter(this, this)

    override fun startingUpActivity(state: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        sw_refresh.setOnRefreshListener {
            // Resets the scroll listener's paging state before the list is emptied and loaded
            // again.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onFirstItemVisible(firstVisible: Boolean) {
                // Pull-to-refresh is enabled only while the first row is visible and the list has
                // rows, so on an empty list it stays off.
                sw_refresh.isEnabled = firstVisible && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }

        rv_list.addOnScrollListener(scrollListener)
        adapter.callback = object : ListAdapter.ItemClickCallback {
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }
    }

    private fun setupToolbar() {
        var title = intent.getStringExtra("title")
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.setHomeAsUpIndicator(null)
            ab.elevation = 0f
        }
    }

    override val feature: String?
        get() {
            // Throws if the launching intent has no "feature" extra. The presenter sends this
            // value with every search request.
            val method = intent.getStringExtra("feature")!!
            Log.d("feature", method)
            return method
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            reloadData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)

        val menuItem = menu.findItem(R.id.action_search)
        val searchView = menuItem.actionView as SearchView
        searchView.setIconified(true)
        searchView.setFocusable(true)
        searchView.setIconified(false)
        searchView.requestFocusFromTouch()
        // The hint text comes from the "search" extra of the launching intent.
        searchView.queryHint = intent.getStringExtra("search")
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Every text change clears the rows, shows the spinner and starts a new search.
                // setData clears again, so whichever response arrives last fills the list.
                adapter.clearAdapter()
                sw_refresh.isRefreshing = true
                currentQuery = newText
                presenter?.loadData(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        return true
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // The toolbar up arrow closes this screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onOrderStore(data: Store) {
        val feature = intent.getStringExtra("feature")
        val title = data.name_store
        val id = data.id_store
        OrderActivity.data
        // The store's name and id and this screen's feature go to the store screen. It is opened
        // for a result, so an OK return reloads the list.
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        intent.putExtra("feature", feature)

        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onResume() {
        super.onResume()
        // Toolbar setup is redone on every resume, not only when the screen is created.
        setupToolbar()
    }

    override fun openAddPage() {
    }

    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun reloadData() {
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData(currentQuery)
    }

    override fun setData(list: MutableList<Store>) {
        hideLoadingDialog()
        // Clears before adding, so setItems starts inserting at position 0 and the new list
        // replaces the old one.
        adapter.clearAdapter()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Three server codes send the user to the login, maintenance or update screen. Any other
        // code only shows its message, and only if one is present.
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
                    toast(this, this, it)
                }
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        message?.let {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }
        // After a success message, the current search runs again to refresh the rows.
        reloadData()
    }
}
