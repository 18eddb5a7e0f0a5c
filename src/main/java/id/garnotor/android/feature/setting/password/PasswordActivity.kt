/*
 * Runs the change-password screen: three password fields, each with a checkbox that switches it
 * between masked and plain text, and a save button that sends the three entries to the presenter.
 * Control goes from the button to the presenter's onCheck, and the presenter answers through
 * showMessage or onClose. The toolbar is set up on each resume, and the presenter is told when the
 * view is ready and when it is destroyed.
 */
package id.garnotor.android.feature.setting.password

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import id.garnotor.android.ui.ext.textString
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

class PasswordActivity : BaseActivity<PasswordPresenter, PasswordContract.View>(), PasswordContract.View {

    override fun createPresenter(): PasswordPresenter {
        return PasswordPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_change_password
    }

    /**
     * Listeners are attached before the presenter hears of the view, so anything it triggers finds
     * the controls already wired.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()

        presenter?.onViewCreated()
    }

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            onSaveClick(this, it)
        }

        findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { buttonView, isChecked ->
            onPasswordVisibilityChanged(this, buttonView, isChecked)
        }

        findViewById<CheckBox>(R.id.btn_new_password).setOnCheckedChangeListener { buttonView, isChecked ->
            onNewPasswordVisibilityChanged(this, buttonView, isChecked)
        }

        // This does the same as the companion helpers, but inline for the confirm field: checked
        // shows plain text, unchecked masks it again.
        findViewById<CheckBox>(R.id.btn_confirm_password).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                findViewById<EditText>(R.id.et_confirm_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.et_confirm_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = this@PasswordActivity.getString(R.string.change_password)
            elevation = 0f
        }
    }

    /**
     * The result carries the intent this activity was started with as its data.
     */
    override fun onClose(resultCode: Int) {
        setResult(resultCode, intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the screen, but the call still falls through to the superclass,
        // whose value is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun showMessage(code: Int, message: String?) {
        // The loading dialog from onSaveClick is dismissed first, whatever the outcome. The three
        // special codes then open the login, maintenance or update screens instead of showing
        // text. Any other code with a null message shows nothing.
        hideLoadingDialog()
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

    override fun onResume() {
        super.onResume()
        // The action bar's title, up button and zero elevation are set again each time the screen
        // comes to the front.
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    companion object {

        /**
         * The keyboard is hidden and the loading dialog shown before the entries are read. The
         * dialog stays up until showMessage hides it.
         */
        private fun onSaveClick(activity: PasswordActivity, view: View) {
            activity.hideKeyboard()
            activity.showLoadingDialog()

            val password = activity.findViewById<EditText>(R.id.et_password).textString()
            val newPassword = activity.findViewById<EditText>(R.id.et_new_password).textString()
            val confirmPassword = activity.findViewById<EditText>(R.id.et_confirm_password).textString()

            // All three strings go to the presenter unchanged, so any checking of empty or
            // mismatched entries happens there.
            activity.presenter?.onCheck(password, newPassword, confirmPassword)
        }

        private fun onPasswordVisibilityChanged(activity: PasswordActivity, buttonView: CompoundButton, isChecked: Boolean) {
            val passwordEditText = activity.findViewById<EditText>(R.id.et_password)
            if (isChecked) {
                passwordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            }

        }

        /**
         * Checked shows the new password in plain text; unchecked masks it with the password
         * transformation.
         */
        private fun onNewPasswordVisibilityChanged(activity: PasswordActivity, buttonView: CompoundButton, isChecked: Boolean) {
            val newPasswordEditText = activity.findViewById<EditText>(R.id.et_new_password)
            if (isChecked) {
                newPasswordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                newPasswordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

}
