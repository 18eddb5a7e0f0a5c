/*
 * Collects the email and phone, shows a loading dialog and hands them to ForgotPresenter, which
 * answers through showMessage and onClose. Every answer goes through showMessage, local validation
 * errors included, and showMessage is what hides the loading dialog again.
 */
package id.garnotor.android.feature.forgot

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

/**
 * Forgot password: the user gives the email and phone of the account; on success the server's
 * message is shown and the screen closes.
 */
class ForgotActivity : BaseActivity<ForgotPresenter, ForgotContract.View>(), ForgotContract.View {

    override fun createLayout(): Int = R.layout.activity_forgot

    override fun createPresenter(): ForgotPresenter = ForgotPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_forgot_password)
            elevation = 0f
        }
        findViewById<Button>(R.id.btn_send).setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            // Both fields are trimmed before validation, so surrounding spaces never count towards
            // the phone length.
            presenter?.onCheck(
                findViewById<EditText>(R.id.et_mail).text.toString().trim(),
                findViewById<EditText>(R.id.et_phone).text.toString().trim()
            )
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes move to other screens instead of showing text. Any
        // other code, including 200 and the local 999, shows the message as a toast when there is
        // one.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onClose(resultCode: Int) {
        // Returns the activity's own starting intent as the result data.
        setResult(resultCode, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }
}
