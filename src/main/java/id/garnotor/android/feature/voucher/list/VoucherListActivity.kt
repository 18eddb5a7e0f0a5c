/*
 * Shows the voucher (discount) list in a RecyclerView with pull-to-refresh and displays the
 * presenter's results. startingUpActivity builds the views and then asks the presenter to load.
 * Results arrive through setNews or setData, which stop the refresh spinner and append items to
 * the adapter. A pull-to-refresh, a RESULT_OK activity result and a success message all go through
 * reloadData, which empties the adapter before loading again. Error codes for a missing user,
 * maintenance or a forced update each open a different screen instead of a toast.
 */
package id.garnotor.android.feature.voucher.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_hot_news.*

class VoucherListActivity : BaseActivity<VoucherListPresenter, VoucherListContract.View>(), VoucherListContract.View {

    // This is assigned in renderView. The refresh listener calls resetState on it, which is only
    // safe because a user swipe can only happen after renderView has finished.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = VoucherListAdapter()
    // Holds the last list given to setNews, so setList can redraw the adapter from it without
    // another request.
    var lastList = ArrayList<Discount>()
    private val CODE_OPEN_EDIT = 102

    override fun startingUpActivity(savedInstance: Bundle?) {
        renderView()
        this.presenter?.onViewCreated()
    }

    private fun renderView() {

        sw_refresh.setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = linearLayoutManager
        rv_list.adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {

            override fun onFirstItemVisible(visible: Boolean) {
                // Pull-to-refresh is enabled only while the first row is visible and the list has
                // at least one item. In the middle of the list, a downward swipe scrolls instead
                // of refreshing.
                sw_refresh.isEnabled = visible && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }
        }

        rv_list.addOnScrollListener(scrollListener)
        adapter.callback = object : VoucherListAdapter.ItemClickCallback {

            override fun onClick(data: Discount) {
                // Tapping a voucher's code sends the code to the presenter, which copies it to the
                // clipboard and shows a toast.
                presenter?.onCopy(data.code)
            }
        }
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            with(actionBar) {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                title = getString(R.string.lbl_voucher)
                elevation = 0f
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every RESULT_OK reloads the list, whatever the requestCode was.
        if (resultCode == Activity.RESULT_OK) {
            reloadData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun reloadData() {
        sw_refresh.isRefreshing = true
        // adapter.setItems appends, so the adapter is cleared first. Without this, the reloaded
        // list would be added after the old rows.
        adapter.clearAdapter()
        presenter?.loadNews()
    }

    override fun setData(list: List<Discount>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    fun setList() {
        adapter.clearAdapter()
        lastList.let { adapter.setItems(it) }
        adapter.notifyDataSetChanged()
    }

    override fun setNews(list: List<Discount>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        lastList = list as ArrayList<Discount>
        adapter.setItems(list)
    }

    override fun showErrorMessage(errorCode: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // The codes are checked in order. A toast appears only when no code matches and the
        // message is non-null, so an unknown code with a null message shows nothing.
        if (errorCode == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (errorCode == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (errorCode == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, this, message)
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        }
        // A success message also reloads the list, which turns the refresh spinner back on right
        // after it was turned off.
        reloadData()
    }

    override fun createPresenter(): VoucherListPresenter = VoucherListPresenter(this, this)
    fun hideLoading() = hideLoadingDialog()
    override fun createLayout() = R.layout.activity_hot_news
}
