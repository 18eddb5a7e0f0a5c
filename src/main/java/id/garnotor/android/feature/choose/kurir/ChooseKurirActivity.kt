/*
 * Shows a pull-to-refresh list of Staff records and hands the one the user taps back to the
 * activity that launched it. Startup builds the list, then asks the presenter to begin. The
 * presenter answers through setData, showErrorMessage or showSuccessMessage, and each of these
 * stops the refresh spinner. reloadData clears the adapter and asks the presenter for the list
 * again. A tap finishes with RESULT_OK and the Staff under "data"; back or the home button
 * finishes with RESULT_CANCELED.
 */
package id.garnotor.android.feature.choose.kurir

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_choose_customer.*

class ChooseKurirActivity : BaseActivity<ChooseKurirPresenter, ChooseKurirContract.View>(), ChooseKurirContract.View {

    val adapter = ChooseKurirAdapter()
    // Assigned in renderView; the refresh listener calls resetState on it, so renderView must run
    // before any refresh fires.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    override fun createLayout(): Int {
        return R.layout.activity_choose_customer
    }

    override fun createPresenter(): ChooseKurirPresenter {
        return ChooseKurirPresenter(this, this)
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        getPresenter()?.onViewCreated()
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        with(rv_list) {
            this.layoutManager = layoutManager
            this.adapter = this@ChooseKurirActivity.adapter
        }

        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                // Pull-to-refresh works only when the first item is visible and the list has
                // items, so a pull in the middle of the list scrolls instead of reloading.
                sw_refresh.isEnabled = isFirstItemVisible && adapter.itemCount > 0
            }
        }.also { rv_list.addOnScrollListener(it) }

        adapter.setCallback(object : ChooseKurirAdapter.ItemClickCallback {
            override fun onClick(data: Staff) {
                onSelected(data)
            }
        })
    }

    override fun reloadData() {
        // Turns the spinner on before clearing; the presenter's reply through setData or
        // showErrorMessage turns it off.
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        getPresenter()?.loadData()
    }

    private fun setupToolbar() {
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.title = getString(R.string.lbl_search_staff)
            supportActionBar?.elevation = 0F
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the up arrow, title and flat elevation are reapplied after
        // returning to this screen.
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Routes the up arrow through onBackPressed, so the caller receives RESULT_CANCELED.
            android.R.id.home ->
                this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Does not call super; the result is set and the activity finished directly.
        this.setResult(Activity.RESULT_CANCELED)
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.onDestroy()
    }

    override fun setData(list: List<Staff>) {
        hideLoadingDialog()

        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun showErrorMessage(errorCode: Int, msg: String) {
        hideLoadingDialog()

        sw_refresh.isRefreshing = false

        // User-not-found, maintenance and update codes leave this screen for the matching screen;
        // any other code only shows msg as a toast.
        when (errorCode) {
            RestException.CODE_USER_NOT_FOUND ->
                this.restartLoginActivity()
            RestException.CODE_MAINTENANCE ->
                this.openMaintenanceActivity()
            RestException.CODE_UPDATE_APP ->
                this.openUpdateActivity()
            else ->
                toast(this, msg)
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()

        sw_refresh.isRefreshing = false
        message?.let { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
        // Shows the message, then reloads, which turns the spinner back on until the new list
        // arrives.
        reloadData()
    }

    override fun onSelected(data: Staff) {
        // Reuses the launching intent, so any extras the caller sent come back with "data".
        val intent = this.intent
        intent.putExtra("data", data)
        this.setResult(Activity.RESULT_OK, intent)
        this.finish()
    }
}
