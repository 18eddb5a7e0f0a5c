/*
 * Validates the inputs locally and calls ForgotInteractor only when all checks pass. It then turns
 * the interactor's results into view messages and a close.
 */
package id.garnotor.android.feature.forgot

import android.app.Activity
import android.content.Context
import android.util.Patterns
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.user.UserRestModel

class ForgotPresenter(val context: Context, val view: ForgotContract.View) : BasePresenter<ForgotContract.View>(), ForgotContract.Presenter, ForgotContract.InteractorOutput {

    private val interactor = ForgotInteractor(this)
    private val restModel = UserRestModel(context)

    /**
     * Same email and phone rules as the signup form; the first failure is reported with code 999.
     */
    override fun onCheck(email: String, phone: String) {
        // Checks run in order and stop at the first failure. A seven-character phone such as
        // 1234567 fails the length check, while eight characters pass.
        when {
            email.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_email))
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> view.showMessage(999, context.getString(R.string.err_email_format))
            phone.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_phone))
            phone.length < 8 -> view.showMessage(999, context.getString(R.string.err_phone_format))
            else -> interactor.callForgotAPI(context, restModel, email, phone)
        }
    }

    override fun onSuccessAPI(message: String?) {
        // 200 falls outside the special codes in ForgotActivity, so the server text is shown as a
        // toast before the screen closes with RESULT_OK.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
