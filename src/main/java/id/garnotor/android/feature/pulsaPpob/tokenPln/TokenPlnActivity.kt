/*
 * Screen for the PLN token list. It sets up the list, search button and pull-to-refresh, and
 * leaves fetching to TokenPlnPresenter. Every load path clears the adapter before asking the
 * presenter, because setItems appends. setData and showMessage both end the spinner and the
 * loading dialog. A tapped product goes as the "data" extra to OrderActivity.
 */
package id.garnotor.android.feature.pulsaPpob.tokenPln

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
import id.garnotor.android.ui.ext.toast

/**
 * Electricity (PLN) token products; the search button filters them, tapping one opens the order
 * screen.
 */
class TokenPlnActivity : BaseActivity<TokenPlnPresenter, TokenPlnContract.View>(), TokenPlnContract.View {

    val adapter = TokenPlnListAdapter()
    /**
     * Request code for the order screen.
     */
    private val CODE_OPEN_EDIT = 102

    override fun createPresenter() = TokenPlnPresenter(this, this)

    override fun createLayout() = R.layout.activity_pulsa

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.btn_click).setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            // Cleared first because setItems appends; otherwise new results would stack under the
            // old ones.
            adapter.clearAdapter()
            presenter?.onSearch(value)
        }
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { onSwipeRefresh(this) }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.callback = object : TokenPlnListAdapter.ItemClickCallback {
            override fun onClick(item: PulsaPpob) {
                openOrderPage(item)
            }
        }
        // Starts the first load through reloadData, after the list and its callback are set up.
        presenter?.onViewCreated()
    }

    /**
     * Read from the field on each access, so loadData always sends the current text.
     */
    override val value: String
        get() = findViewById<EditText>(R.id.et_search).text.toString()

    override fun setData(list: List<PulsaPpob>?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // A null list adds nothing, but the spinner and dialog are still stopped.
        adapter.setItems(list)
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun openOrderPage(item: PulsaPpob) {
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", item)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun onClose(code: Int) {
        // Returns the activity's own launch intent as the result data.
        setResult(code, intent)
        finish()
    }

    override fun showMessage(code: Int, message: String?) {
        // Only the spinner is stopped here; showErrorMessage hides the loading dialog.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        showErrorMessage(code, message)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when (code) {
            // These three codes switch screens instead of showing the message; any other code
            // toasts it, or does nothing if it is null.
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume, so the title and up button are applied again whenever the screen
        // returns.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_token_pln)
            elevation = 0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home (up) closes the screen; the call still reaches the superclass.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes on to the presenter, which tells its interactor to stop.
        presenter?.onDestroy()
    }

    companion object {
        /**
         * Pull-to-refresh: reload the list with the current search text.
         */
        @JvmStatic
        fun onSwipeRefresh(activity: TokenPlnActivity) {
            activity.reloadData()
        }
    }
}
