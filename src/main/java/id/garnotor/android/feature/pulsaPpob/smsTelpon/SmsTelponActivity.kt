/*
 * Shows a searchable list of PulsaPpob products and opens an order screen for the one tapped. The
 * search button and the pull-to-refresh gesture both clear the adapter and ask the presenter for
 * data. The presenter answers through setData, which appends rows and stops the loading
 * indicators, or through showMessage and showErrorMessage. The scroll listener only toggles
 * pull-to-refresh, and row taps reach openOrderPage through the adapter's callback.
 */
package id.garnotor.android.feature.pulsaPpob.smsTelpon

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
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
import id.garnotor.android.ui.ext.toast

class SmsTelponActivity : BaseActivity<SmsTelponPresenter, SmsTelponContract.View>(), SmsTelponContract.View {

    val adapter = SmsTelponListAdapter()
    var list2 = ArrayList<PulsaPpob>()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Request code passed to startActivityForResult when the order page is opened for a tapped
     * row.
     */
    private val CODE_OPEN_EDIT = 102

    /**
     * Views, adapter and listeners are set up before the presenter is asked for data, so they are
     * in place before it can respond.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()

        presenter?.onViewCreated()
    }

    override fun createPresenter() = SmsTelponPresenter(this, this)

    override fun createLayout() = R.layout.activity_pulsa

    private fun renderView() {
        // Search clears the shown rows at once. The matching rows arrive later through setData,
        // which also closes the loading dialog opened here.
        findViewById<ImageView>(R.id.btn_click).setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            val keyword = findViewById<EditText>(R.id.et_search).text.toString()
            presenter?.onSearch(keyword)
            adapter.clearAdapter()
        }

        // The refresh indicator starts off. reloadData turns it on, and setData or showMessage
        // turns it off.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // The scroll listener's paging state is reset before the list is reloaded from
            // scratch.
            scrollListener.resetState()
            reloadData()
        }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(isOnFirstVisible: Boolean) {
                // Pull-to-refresh is enabled only when the listener reports the first row visible
                // and the adapter holds at least one row.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled =
                    isOnFirstVisible && adapter.itemCount > 0
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.callback = object : SmsTelponListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) {
                openOrderPage(data)
            }
        }
    }

    /**
     * Rows are cleared before loading because setData appends to whatever the adapter already
     * holds.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    // region list

    override fun setData(list: List<PulsaPpob>) {
        // Closes both the dialog from a search and the swipe indicator from a reload, since either
        // can lead here. Rows are appended, not replaced.
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun openOrderPage(data: PulsaPpob) {
        val intent = Intent(this, OrderActivity::class.java)
        // The tapped item goes to OrderActivity under the "data" extra.
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    // endregion

    // region common
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow closes this screen, and the call still falls through to the
            // superclass.
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        setupToolbar()
    }

    /**
     * Read from the search field on each access, so it reflects the text typed now rather than the
     * last submitted keyword.
     */
    override val value: String
        get() = findViewById<EditText>(R.id.et_search).text.toString()

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_smstelpon)

            elevation = 0f
        }
    }

    override fun onClose(resultCode: Int) {
        // Hands resultCode back to the caller, with the intent that started this activity as the
        // result data.
        setResult(resultCode, intent)
        finish()
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Login, maintenance and update codes leave this screen for their own activities. Any
        // other code shows the message as a toast, and a null message shows nothing.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let { toast(this, it) }
        }
    }

    /**
     * Routes codes the same way as showMessage but leaves the swipe-refresh indicator as it is.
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
            message?.let { toast(this, it) }
        }
    }

}
