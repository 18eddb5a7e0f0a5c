/*
 * Validates signup input and forwards it to the interactor, acting both as the view's presenter
 * and as the interactor's output. onCheck tests the fields in a fixed order and stops at the first
 * failure, sending one message to the view. Only input that passes every check reaches
 * callRegisterAPI. The interactor's result comes back through onSuccessAPI or onFailedAPI, which
 * relay it to the view.
 */
package id.garnotor.android.feature.register

import android.app.Activity
import android.content.Context
import android.util.Patterns

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.user.UserRestModel

class RegisterPresenter(val context: Context, val view: RegisterContract.View) :
		BasePresenter<RegisterContract.View>(), RegisterContract.InteractorOutput, RegisterContract.Presenter {
	
	private var interactor: RegisterInteractor =
			RegisterInteractor(this)
	/**
	 * Built once per presenter and passed along with every register call.
	 */
	private val restModel: UserRestModel = UserRestModel(context)
	
	override fun onViewCreated() {
	}
	
	override fun onDestroy() {
		interactor.onDestroy()
	}
	
	override fun onCheck(name: String, email: String, telpon: String, password: String, alamat: String) {
		// isBlank already covers the empty string, so a name made only of spaces fails here too.
		if (name.isBlank() || name.isEmpty()) {
			view.showMessage(999, context.getString(R.string.err_empty_name))
			return
		}
		
		if (email.isBlank() || email.isEmpty()) {
			view.showMessage(999, context.getString(R.string.err_empty_email))
			return
		}
		
		// The format is checked only after the emptiness test, so an empty email gets the
		// empty-email message rather than the format one.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			view.showMessage(999, context.getString(R.string.err_email_format))
			return
		}
		
		if (telpon.isBlank() || telpon.isEmpty()) {
			view.showMessage(999, context.getString(R.string.err_empty_phone))
			return
		}
		
		// A phone number shorter than 8 characters is rejected: "1234567" (7) fails and "12345678"
		// passes. Spaces count toward the length.
		if (telpon.length < 8 || ("" != "" && telpon.substring(0, "".length) != "")) {
			view.showMessage(999, context.getString(R.string.err_phone_format))
			return
		}
		
		if (alamat.isBlank() || alamat.isEmpty()) {
			view.showMessage(999, context.getString(R.string.err_empty_address))
			return
		}
		
		if (password.isBlank() || password.isEmpty()) {
			view.showMessage(999, "Password must be filled")
			return
		}
		
		// The length counts every character, so "12345" fails while "123456" passes.
		if (password.length < 6) {
			view.showMessage(999, "Password minimum 6 characters")
			return
		}
		
		interactor.callRegisterAPI(
				context, restModel,
				name, email, telpon, password, alamat
		)
	}
	
	override fun onSuccessAPI(message: String?) {
		// The message is shown before closing with RESULT_OK, so the screen reports success and
		// then returns to its caller.
		view.showMessage(200, message)
		view.onClose(Activity.RESULT_OK)
	}
	
	override fun onFailedAPI(errorCode: Int, message: String) {
		view.showMessage(errorCode, message)
	}
}
