/*
 * Shows the result screen for a completed topup, with its code and date, or an error panel in
 * place of them. On start it wires the pull-to-refresh and close button, then hands the launching
 * intent to SuccessPresenter, which reads the code and fetches the detail. The presenter answers
 * through onSuccess or showMessage. The close button and the back key both open DetailActivity for
 * the transaction, passing the presenter's invoice code.
 */
package id.garnotor.android.feature.transaction.successTopup

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.topup.data.DetailActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppConstant

import kotlinx.android.synthetic.main.activity_confimation_success.*

class SuccessActivity : BaseActivity<SuccessPresenter, SuccessContract.View>(), SuccessContract.View {

    // Listeners are wired first, because the presenter may report a missing code synchronously,
    // and that report touches sw_refresh.
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated(intent)
    }

    private fun reloadData() {
        val intent = Intent(this, DetailActivity::class.java)
        sw_refresh.isRefreshing = true
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // When offline, the spinner is just stopped: no request is made and no message is shown.
        val isConnected = activeNetwork != null && activeNetwork.state == NetworkInfo.State.CONNECTED
        if (isConnected) {
            presenter?.loadDetail()
        } else {
            sw_refresh.isRefreshing = false
        }
    }

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener { reloadData() }
        btn_end.setOnClickListener { onClose() }
    }



    override fun createPresenter(): SuccessPresenter {
        return SuccessPresenter(this, this)
    }

    // Back does not take the default back action. It behaves exactly like the close button.
    override fun onBackPressed() {
        onClose()
    }

    override fun createLayout(): Int {
        return R.layout.activity_confimation_success
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter dispose its pending requests after the activity's own teardown.
        presenter?.onDestroy()
    }

    // code is the topup code read from the launching intent.
    override fun onSuccess(date: String, code: String) {
        tv_id.text = code
        tv_date.text = date

        onSuccessView()
    }

    // Each result path stops the refresh spinner, so a pull-to-refresh never stays spinning.
    override fun onSuccessView() {
        sw_refresh.isRefreshing = false
        fl_content.visibility = View.VISIBLE
        ll_error.visibility = View.GONE
    }

    override fun onErrorView(msg: String) {
        sw_refresh.isRefreshing = false
        fl_content.visibility = View.GONE
        ll_error.visibility = View.VISIBLE

        tv_error.text = msg
    }

    // Session, maintenance and update codes leave this screen. Any other code, including 999 from
    // the presenter, shows the message in the error panel.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()

        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            onErrorView(message.toString())
        }
    }

    override fun onClose() {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        // Both "data" and "id" carry the topup code from the presenter. The "main" flag is always
        // true here.
        intent.putExtra("data", presenter?.invoice)
        intent.putExtra("id", presenter?.invoice)
        intent.putExtra("main", true)
        startActivity(intent)
    }
}
