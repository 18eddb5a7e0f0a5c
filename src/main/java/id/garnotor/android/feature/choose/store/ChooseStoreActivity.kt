/*
 * Shows a list of stores for the user to pick one, then hands the picked store back to the screen
 * that opened it. The presenter fetches the data and calls back into the View methods here.
 * setData fills the adapter, showErrorMessage routes error codes, and showSuccessMessage starts a
 * fresh load. Views are wired in renderView before the presenter starts. Each reload clears the
 * adapter before asking for data again, because the adapter only appends.
 */
package id.garnotor.android.feature.choose.store

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.store.Store
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast

class ChooseStoreActivity : BaseActivity<ChooseStorePresenter, ChooseStoreContract.View>(), ChooseStoreContract.View {


    /**
     * Created in renderView. The refresh listener reads it, so pull-to-refresh relies on
     * renderView having run first.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = ChooseStoreAdapter()

    private fun renderView() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // Resets the listener's state before the list is cleared and refilled, so it matches
            // the new, empty list.
            scrollListener.resetState()
            reloadData()
        }
        val llm = LinearLayoutManager(this)
        llm.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = llm
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(llm) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                // Pull-to-refresh is allowed only while the top of the list is showing and the
                // list is not empty. With zero items it stays disabled.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = isFirstItemVisible && adapter.itemCount > 0
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)
        adapter.callback = object: ChooseStoreAdapter.ItemClickCallback{
            override fun onClick(data: Store) {
                onSelected(data)
            }

        }
    }

    override fun onSelected(data: Store) {
        // Reuses the intent that started this screen, so the caller gets back its own extras plus
        // the chosen store under the key "data".
        val intent = this.intent
        intent.putExtra("data", data)
        setResult(Activity.RESULT_OK, intent)
        this.finish()
    }

    /**
     *
     * Presenter Initialization
     */

    override fun createPresenter(): ChooseStorePresenter = ChooseStorePresenter(this, this)

    /**
     *
     * Views Callback
     */

    override fun reloadData() {
        // The spinner turned on here is turned off by setData, showErrorMessage or
        // showSuccessMessage.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        // Clearing is needed because setItems appends. Without it, each reload would add the same
        // stores again.
        adapter.clearAdapter()
        this.getPresenter()?.loadData()
    }

    override fun setData(list: List<Store>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun showErrorMessage(errorCode: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // The user-not-found, maintenance and update codes hand off to another screen. Any other
        // code just shows the message, and a null message shows nothing.
        when (errorCode) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        message?.let { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
        // A success always ends in a full reload, which clears the list and fetches it again.
        reloadData()
    }

    /**
     * Activity Lifecyle
     */

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Views are set up first, so the adapter, refresh layout and scroll listener exist before
        // the presenter starts.
        renderView()
        getPresenter()?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.onDestroy()
    }

    /**
     * Activity Layout
     */

    override fun createLayout(): Int {
        return R.layout.activity_choose_store
    }

    /**
     * Toolbar
     */

    private fun setupToolbar() {
        val supportActionBar: ActionBar? = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.title = "Select Store"
            supportActionBar.elevation = 0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Leaving by the up button finishes without setResult, so the caller receives the
            // default cancelled result.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
