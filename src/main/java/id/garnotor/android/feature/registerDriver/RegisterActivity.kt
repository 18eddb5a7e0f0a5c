/*
 * Runs the driver sign-up screen: it collects a vehicle type plus personal and vehicle fields, and
 * hands them as plain strings to RegisterPresenter, which validates and submits them. The
 * presenter answers through the View methods. showMessage sends special error codes to other
 * screens and toasts everything else, openType shows the type list in a bottom dialog, setTypeName
 * writes the chosen type, and onClose ends the screen with a result. Actions that start work show
 * the loading dialog first, and showMessage or openType hides it when the presenter replies.
 */
package id.garnotor.android.feature.registerDriver

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.dialog.BottomDialog
import id.garnotor.android.models.DialogModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

class RegisterActivity : BaseActivity<RegisterPresenter, RegisterContract.View>(), RegisterContract.View, BottomDialog.Listener {

    /**
     * One dialog instance is reused for every opening of the type list, which is why openType
     * checks whether it is already showing.
     */
    private val typeDialog = BottomDialog.newInstance()

    override fun createPresenter(): RegisterPresenter {
        return RegisterPresenter(this, this)
    }

    override fun createLayout(): Int = R.layout.activity_register_vendor

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        // Tapping the type field asks the presenter for the list, which it either fetches or takes
        // from its cache; the reply comes through openType or showMessage, and both hide the
        // loading dialog.
        findViewById<TextView>(R.id.et_type).setOnClickListener {
            showLoadingDialog()
            presenter?.onCheckType()
        }
        findViewById<LinearLayout>(R.id.btn_login).setOnClickListener { finish() }
        findViewById<MaterialButton>(R.id.btn_register).setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            // Values go in the order onCheck declares them; the type argument is the displayed
            // name that setTypeName wrote, not the selected model.
            presenter?.onCheck(
                findViewById<TextView>(R.id.et_type).text.toString(),
                findViewById<EditText>(R.id.et_name).text.toString(),
                findViewById<EditText>(R.id.et_mail).text.toString(),
                findViewById<EditText>(R.id.et_phone).text.toString(),
                findViewById<EditText>(R.id.et_password).text.toString(),
                findViewById<EditText>(R.id.et_address).text.toString(),
                findViewById<EditText>(R.id.et_plate).text.toString(),
                findViewById<EditText>(R.id.et_brand).text.toString(),
                findViewById<EditText>(R.id.et_color).text.toString(),
                findViewById<EditText>(R.id.et_year).text.toString(),
            )
        }
        // Checked shows the password as plain text; unchecked masks it again.
        findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            else findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // These three codes leave this screen; any other code, including the presenter's 999 for a
        // validation failure and 200 for success, only toasts the message, and a null message
        // shows nothing.
        if (code == RestException.CODE_USER_NOT_FOUND) restartLoginActivity()
        else if (code == RestException.CODE_MAINTENANCE) openMaintenanceActivity()
        else if (code == RestException.CODE_UPDATE_APP) openUpdateActivity()
        else message?.let { toast(this, it) }
    }

    override fun onClose(code: Int) {
        // The presenter calls this with RESULT_OK after a successful registration, sending the
        // received intent back to the caller.
        setResult(code, intent)
        finish()
    }

    override fun setTypeName(name: String) {
        findViewById<TextView>(R.id.et_type).text = name
    }

    override fun openType(title: String, list: List<DialogModel>, model: DialogModel?) {
        hideLoadingDialog()
        // Returning early keeps a second tap from showing the same dialog fragment while it is
        // still up.
        if (typeDialog.dialog?.isShowing == true) return
        typeDialog.setData(title, 1, list, model)
        typeDialog.show(supportFragmentManager, "currency")
    }

    override fun onItemClicked(data: DialogModel, type: Int) {
        // The presenter stores the choice and writes its name back through setTypeName.
        presenter?.setSelectedType(data)
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.title = "Signup Driver"
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0f
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the interactor's pending calls, so no result reaches this activity after it is
        // destroyed.
        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in setupToolbar closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
