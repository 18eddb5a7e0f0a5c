/*
 * Shows a list of pulsa products that the user can search, refresh by pulling down, and tap to
 * open an order screen. startingUpActivity wires the views through renderView, then asks the
 * presenter to load. The presenter answers through setData, showMessage or showErrorMessage, and
 * each of them hides the loading dialog. The companion functions handle the refresh and search
 * gestures: they reset the scroll or search state and clear the adapter before new results arrive.
 */
package id.garnotor.android.feature.pulsaPpob.pulsa

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.pulsaPpob.order.OrderActivity
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.textString
import id.garnotor.android.ui.ext.toast

class PulsaActivity : BaseActivity<PulsaPresenter, PulsaContract.View>(),
    PulsaContract.View {

    /**
     * Assigned only in renderView. onRefreshRequested reads it, which is safe because the refresh
     * listener is also registered in renderView.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = PulsaListAdapter()
    var list2 = ArrayList<PulsaPpob>()
    /**
     * Request code passed to startActivityForResult when OrderActivity is opened.
     */
    private val CODE_OPEN_EDIT = 102

    private fun renderView() {

        findViewById<ImageView>(R.id.btn_click).setOnClickListener { onSearchClick(this, it) }

        // The spinner starts off and is turned on only by reloadData.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            onRefreshRequested(this)
        }

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(isFirstVisible: Boolean) {
                // pull-to-refresh is only allowed at the top of a non-empty list
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled =
                    isFirstVisible && adapter.itemCount > 0
            }


        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)
        // A tapped row goes straight to openOrderPage with that row's item.
        adapter.setCallback(object : PulsaListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) {
                openOrderPage(data)
            }
        })
    }


    private fun setupToolbar() {
        // The toolbar is configured only when the theme provides an action bar.
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = getString(R.string.lbl_pulsa)
            supportActionBar?.elevation = 0F
        }
    }

    /**
     * Returns the activity's own launching intent as the result data, then closes.
     */
    override fun onClose(resultCode: Int) {
        setResult(resultCode, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the screen, but the call still falls through to super and returns its
        // value.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every resume, so the title and up button are applied again after returning from
     * OrderActivity.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun openOrderPage(data: PulsaPpob) {

        val intent = Intent(this, OrderActivity::class.java)
        // The tapped item travels under the key "data", so PulsaPpob must be Parcelable or
        // Serializable for this putExtra overload.
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    /**
     * Shows the spinner and empties the list before loading. setData or showMessage turns the
     * spinner off again.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun setData(list: List<PulsaPpob>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    /**
     * Unlike showMessage, this leaves the refresh spinner state unchanged. Codes without special
     * handling show a toast only when a message is present.
     */
    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let { toast(this, this, it) }
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let { toast(this, this, it) }
        }
    }

    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): PulsaPresenter = PulsaPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_pulsa


    /**
     * Returns the raw search text without trimming, so an empty field yields an empty string.
     */
    override fun getValue(): String{
        var value : String
        value = findViewById<EditText>(R.id.et_search).text.toString()
        return value
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    companion object {
        @JvmStatic
        fun onRefreshRequested(activity: PulsaActivity) {
            // Resets the endless-scroll counters first, so paging state matches the freshly
            // cleared list.
            activity.scrollListener.resetState()
            activity.reloadData()
        }

        @JvmStatic
        fun onSearchClick(activity: PulsaActivity, view: View) {
            // Order of steps: the keyboard closes, the loading dialog appears, and the query is
            // sent. The dialog stays up until one of the presenter callbacks hides it.
            activity.hideKeyboard()
            activity.showLoadingDialog()
            val value = activity.findViewById<EditText>(R.id.et_search).textString()
            activity.presenter?.onSearch(value)
            activity.adapter.clearAdapter()
        }


    }
}
