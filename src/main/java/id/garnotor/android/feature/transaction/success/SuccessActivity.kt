/*
 * Shows the result screen for a finished transaction and reports the presenter's results. On start
 * it sets up the swipe-refresh and end button, then passes the launch intent to the presenter. The
 * presenter answers through onSuccess, onErrorView and showMessage, which switch between the
 * content and error layouts and stop the refresh spinner. Leaving by the end button or by back
 * press opens DetailActivity with the presenter's invoice.
 */
package id.garnotor.android.feature.transaction.success

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_transaction_success.*

class SuccessActivity : BaseActivity<SuccessPresenter, SuccessContract.View>(), SuccessContract.View {

    override fun createPresenter() = SuccessPresenter(this, this)

    override fun createLayout() = R.layout.activity_transaction_success

    // renderView runs before onViewCreated so the listeners and spinner state exist before the
    // presenter can report a result.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false

        sw_refresh.setOnRefreshListener { reloadData() }

        btn_end.setOnClickListener { onClose() }
    }

    // The spinner is switched on first. If there is no connected active network, it is switched
    // off again, no load is asked for, and the current layout stays as it is.
    private fun reloadData() {

        sw_refresh.isRefreshing = true
        Intent(this, DetailActivity::class.java)
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // activeNetworkInfo is null when no default network exists, so the null check must come
        // before state is read.
        if (activeNetwork != null
                && activeNetwork.state == NetworkInfo.State.CONNECTED) {
            presenter?.loadDetail()
        } else {
            sw_refresh.isRefreshing = false
        }

    }

    override fun onErrorView(msg: String) {
        sw_refresh.isRefreshing = false

        fl_content.visibility = View.GONE
        ll_error.visibility = View.VISIBLE

        tv_error.text = msg
    }

    override fun onSuccessView() {
        sw_refresh.isRefreshing = false

        fl_content.visibility = View.VISIBLE
        ll_error.visibility = View.GONE
    }

    // Fills in the id and date, then reuses onSuccessView to show the content layout and hide the
    // error layout.
    override fun onSuccess(date: String, id: String) {
        tv_id.text = id
        tv_date.text = date

        onSuccessView()
    }

    override fun onClose() {
        startActivity(Intent(this, DetailActivity::class.java).apply {
            putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            putExtra("data", presenter?.invoice)
            putExtra("id", presenter?.invoice)
            putExtra("main", true)
        })
    }

    // The loading dialog and spinner are cleared for every code. Three codes go to their own
    // screens, and any other code shows the inline error layout.
    override fun showMessage(code: Int, message: String?) {

        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> {
                // message.toString() turns a null message into the literal text "null".
                onErrorView(message.toString())
            }
        }
    }

    // super is not called, so back press does the same navigation as the end button instead of
    // just finishing.
    override fun onBackPressed() {
        onClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
