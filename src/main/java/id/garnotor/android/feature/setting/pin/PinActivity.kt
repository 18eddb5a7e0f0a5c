/*
 * Lets the user change their PIN. The save button reads the current, new and confirmation fields
 * and passes them to PinPresenter, which checks them and calls the server. Results come back
 * through showMessage, which either navigates away or shows a toast, and through onClose, which
 * ends the screen with a result code.
 */
package id.garnotor.android.feature.setting.pin

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

class PinActivity : BaseActivity<PinPresenter, PinContract.View>(), PinContract.View {

    override fun createLayout(): Int = R.layout.activity_change_pin

    override fun createPresenter(): PinPresenter = PinPresenter(this, this)

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            // The keyboard is hidden and the loading dialog is shown before any checks run.
            // Validation errors, success and server failures all report through showMessage, which
            // dismisses the dialog.
            hideKeyboard()
            showLoadingDialog()
            val oldPin = findViewById<EditText>(R.id.et_pin).text.toString()
            val newPin = findViewById<EditText>(R.id.et_new_pin).text.toString()
            val confirmPin = findViewById<EditText>(R.id.et_confirm_pin).text.toString()
            presenter?.onCheck(oldPin, newPin, confirmPin)
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Codes for a missing user, maintenance or a required update open another screen instead
        // of a toast. Any other code, including 999 and 200, shows a non-null message as a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, message)
        }
    }

    /**
     * The presenter passes RESULT_OK after a successful change. The caller gets that result along
     * with the launching intent.
     */
    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    private fun setupToolbar() = supportActionBar.apply {
        this?.setDisplayHomeAsUpEnabled(true)
        this?.setDisplayShowHomeEnabled(true)
        this?.title = "Ubah PIN"
        this?.elevation = 0f
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
