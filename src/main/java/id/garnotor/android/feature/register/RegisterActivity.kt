/*
 * Runs the signup screen: it wires the form's buttons and checkboxes to companion-object handlers,
 * which read the fields and hand them to the presenter for checking. The presenter answers through
 * showMessage and onClose. showMessage always dismisses the loading dialog that a register click
 * shows, then either routes special error codes to other screens or shows the text as a toast.
 * onClose sets the result and finishes, so the caller learns whether signup succeeded. The
 * presenter comes from createPresenter and is told to clean up in onDestroy.
 */
package id.garnotor.android.feature.register

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import id.garnotor.android.ui.ext.textString

import com.google.android.material.button.MaterialButton

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

class RegisterActivity : BaseActivity<RegisterPresenter, RegisterContract.View>(),
		RegisterContract.View {
	
	override fun createPresenter(): RegisterPresenter {
		return RegisterPresenter(this, this)
	}
	
	override fun createLayout(): Int = R.layout.activity_register
	
	override fun startingUpActivity(savedInstanceState: Bundle?) {
		// Listeners are attached first, and only then is the presenter told the view exists.
		renderView()
		getPresenter()?.onViewCreated()
	}
	
	private fun renderView() {
		findViewById<LinearLayout>(R.id.btn_login).setOnClickListener { onBackClick(this, it) }
		
		findViewById<TextView>(R.id.info_term).setOnClickListener { onTermClick(this, it) }
		
		// Looked up once and captured by the click lambda, so each click reads the box's current
		// checked state.
		val box = findViewById<CheckBox>(R.id.btn_term)
		findViewById<MaterialButton>(R.id.btn_register).setOnClickListener {
			onRegisterClick(box, this, it)
		}
		
		// Checked shows the password as plain text; unchecked masks it again.
		findViewById<CheckBox>(R.id.btn_password).setOnCheckedChangeListener { buttonView, isChecked ->
			onPasswordToggled(this, buttonView, isChecked)
		}
	}
	
	override fun onResume() {
		super.onResume()
		// Done in onResume, so the title and back arrow are applied again each time the screen
		// returns to the foreground.
		setupToolbar()
	}
	
	private fun setupToolbar() {
		supportActionBar?.apply {
			setTitle("Signup User")
			setDisplayHomeAsUpEnabled(true)
			setDisplayShowHomeEnabled(true)
			elevation = 0f
		}
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar back arrow closes the screen without setting a result; the return value
		// still comes from the base class.
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
	
	override fun onDestroy() {
		super.onDestroy()
		getPresenter()?.onDestroy()
	}
	
	override fun showMessage(errorCode: Int, message: String?) {
		// Hidden first so every presenter reply, success or error, ends the loading state started
		// by a register click.
		hideLoadingDialog()
		when (errorCode) {
			RestException.CODE_USER_NOT_FOUND -> {
				restartLoginActivity()
			}
			RestException.CODE_MAINTENANCE -> {
				openMaintenanceActivity()
			}
			RestException.CODE_UPDATE_APP -> {
				openUpdateActivity()
			}
			else -> {
				// Any other code, including the ones the presenter sends after local validation,
				// only shows a toast; a null message shows nothing.
				message?.let { toast(this, this, it) }
			}
		}
	}
	
	override fun onClose(resultCode: Int) {
		// Hands back the intent that started this activity as the result data.
		setResult(resultCode, intent)
		finish()
	}
	
	override fun openWebviewPage(title: String, url: String) {
		val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
		intent.putExtra(AppConstant.Webview.TITLE, title)
		intent.putExtra(AppConstant.Webview.URL, url)
		this.startActivity(intent)
	}
	
	companion object {
		/**
		 * Only the terms checkbox is checked here; field validation is left to the presenter. If
		 * the box is unchecked, nothing is sent and the terms label is replaced by a warning in
		 * red.
		 */
		private fun onRegisterClick(checkBox: CheckBox, activity: RegisterActivity, v: View) {
			if (checkBox.isChecked) {
				activity.hideKeyboard()
				activity.showLoadingDialog()
				
				val name = activity.findViewById<EditText>(R.id.et_name).textString()
				val email = activity.findViewById<EditText>(R.id.et_mail).textString()
				val phone = activity.findViewById<EditText>(R.id.et_phone).textString()
				val address = activity.findViewById<EditText>(R.id.et_address).textString()
				val pass = activity.findViewById<EditText>(R.id.et_password).textString()
				
				activity.getPresenter()?.onCheck(name, email, phone, pass, address)
			} else {
				activity.findViewById<TextView>(R.id.info_term).apply {
					text = activity.getString(R.string.lbl_please_check)
					setTextColor(Color.parseColor("#FF0000"))
				}
			}
		}
		
		/**
		 * The page opens in WebViewActivity through openWebviewPage, with its title taken from a
		 * string resource.
		 */
		private fun onTermClick(activity: RegisterActivity, v: View) {
			val titleHeader = activity.getString(R.string.lbl_setting_term_title)
			activity.openWebviewPage(titleHeader, AppConstant.URL.TERM)
		}
		
		private fun onBackClick(activity: RegisterActivity, v: View) {
			activity.finish()
		}
		
		private fun onPasswordToggled(activity: RegisterActivity, buttonView: CompoundButton, isChecked: Boolean) {
			if (isChecked) {
				activity.findViewById<EditText>(R.id.et_password).apply {
					transformationMethod = HideReturnsTransformationMethod.getInstance()
				}
			} else {
				activity.findViewById<EditText>(R.id.et_password).apply {
					transformationMethod = PasswordTransformationMethod.getInstance()
				}
			}
		}
	}
}
