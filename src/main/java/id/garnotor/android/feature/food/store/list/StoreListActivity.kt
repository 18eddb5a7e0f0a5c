/*
 * Lists stores for the feature and id taken from the launching intent. On start it wires up the
 * RecyclerView, pull-to-refresh and row taps, then calls the presenter. Results arrive through
 * setData, which appends, or through showErrorMessage. reloadData empties the adapter, shows the
 * spinner and asks the presenter to load. It runs on swipe, after a success message, and when a
 * store page returns RESULT_OK.
 */
package id.garnotor.android.feature.food.store.list

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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

class StoreListActivity : BaseActivity<ListPresenter?, ListContract.View?>(), ListContract.View {

    /**
     * One adapter lives for the whole screen; reloads clear it rather than replace it.
     */
    val adapter: ListAdapter = ListAdapter()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Request code for the store page. onActivityResult does not check it, so any RESULT_OK
     * reloads.
     */
    private val CODE_OPEN_ADD = 101


    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // renderView must run first, so the adapter, callback and scrollListener exist before the
        // presenter can deliver data.
        getPresenter()?.onViewCreated()
    }

    private fun renderView() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // Paging state is reset before the list is cleared, so the endless listener starts
            // counting from empty.
            scrollListener.resetState()
            reloadData()
        }
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(isVisible: Boolean) {
                // Refresh is enabled only when the first row is visible and the list has items. An
                // empty list keeps swipe disabled.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = isVisible && adapter.itemCount > 0
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.callback = object: ListAdapter.ItemClickCallback{
            override fun onClick(data: Store) {
                onOrderStore(data)
            }
        }
    }

    private fun setupToolbar() {
        // A missing "title" extra leaves the action bar title null.
        val title: String?= intent.getStringExtra("title")
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = title
            it.elevation = 0f
        }
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * Read from the "type" extra on every access; throws if the extra is absent. onOrderStore
     * forwards the separate "feature" extra instead.
     */
    override val feature: String
        get() {
            val feature = intent.getStringExtra("type")!!
            Log.d("feature", feature)
            return feature
        }

    override val id: String
        get() {
            val id = intent.getStringExtra("id")!!
            Log.d("Keynya", id)
            return id
        }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.onDestroy()
    }


    /**
     * This appends without clearing; emptying the list is left to reloadData.
     */
    override fun setData(list: List<Store>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun onOrderStore(data: Store) {
        // Read from the launching intent, before the local intent below shadows the name.
        val feature = intent.getStringExtra("feature")
        val nameStore = data.name_store
        val idStore = data.id_store
        OrderActivity.data

        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", nameStore)
        intent.putExtra("id", idStore)
        intent.putExtra("feature", feature)
        startActivityForResult(intent, CODE_OPEN_ADD)

    }

    override fun openWebviewPage(title: String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        getPresenter()?.loadData()
    }

    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Session, maintenance and update codes redirect to BaseActivity screens. Any other code
        // shows the message as a toast, or nothing when the message is null.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            if (message != null) {
                toast(this, this, message)
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        message?.let { Toast.makeText(this@StoreListActivity,it, Toast.LENGTH_SHORT).show() }
        // Every success triggers a reload, which turns the spinner back on right after it was
        // stopped.
        reloadData()
    }

    override fun openAddPage() {
    }

    override fun createPresenter(): ListPresenter? = ListPresenter( this,  this)

    override fun createLayout(): Int = R.layout.activity_list_store_food

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After finishing, the event still goes to super, and super's result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is ignored, so any child activity that returns RESULT_OK causes a
        // reload.
        if (resultCode == RESULT_OK) {
            reloadData()
        }
    }
}
