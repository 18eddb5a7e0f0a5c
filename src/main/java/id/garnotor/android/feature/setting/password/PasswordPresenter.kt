/*
 * Validates the three password fields and, once they pass, asks PasswordInteractor to change the
 * password; the interactor's answer comes back through onSuccessAPI or onFailedAPI and is shown on
 * the view, success also closing it with RESULT_OK.
 */
package id.garnotor.android.feature.setting.password

import android.app.Activity.RESULT_OK
import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.user.UserRestModel

/**
 * Created by the view with itself as context, and passed to the interactor as its output.
 */
class PasswordPresenter(val context: Context, val view: PasswordContract.View) : BasePresenter<PasswordContract.View>(), PasswordContract.Presenter, PasswordContract.InteractorOutput {

    private val interactor = PasswordInteractor(this)
    private val restModel = UserRestModel(context)

    override fun onViewCreated() {
    }

    /**
     * Only the first failing check is reported, with code 999 so the view shows it as a toast.
     */
    override fun onCheck(lama: String, baru: String, konfirmasi: String) {
        when {
            lama.isBlank() -> view.showMessage(999, "Current password must be filled")
            // Example: a current password of "abc12" is not blank but has length 5, so this
            // message is shown and nothing is sent.
            lama.length < 6 -> view.showMessage(999, "Password minimum 6 characters")
            baru.isBlank() -> view.showMessage(999, "New password must be filled")
            baru.length < 6 -> view.showMessage(999, "New password minimum 6 characters")
            konfirmasi.isBlank() -> view.showMessage(999, "Password confirmation must be filled")
            // Compared exactly with baru, so any difference in case or spacing counts as a
            // mismatch.
            konfirmasi != baru -> view.showMessage(999, "Password confirmation does not match")
            else -> interactor.callUpdateAPI(context, restModel, lama, baru)
        }
    }

    override fun onSuccessAPI(message: String?) {
        view.showMessage(200, message)
        view.onClose(RESULT_OK)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
