/*
 * Feeds the QR screen from the user profile. A cached User is shown first; the server's copy is
 * then saved and shown again. Only an account with a phone number produces a code.
 */
package id.garnotor.android.feature.qrCode

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

class QrCodePresenter(val context: Context, val view: QrCodeContract.View) : BasePresenter<QrCodeContract.View>(), QrCodeContract.Presenter, QrCodeContract.InteractorOutput {

    private val interactor = QrCodeInteractor(this)
    private val restModel = UserRestModel(context)

    /**
     * The cached account is shown at once, then refreshed from profile/dataaccount.php.
     */
    override fun onViewCreated() {
        interactor.loadProfile(context)?.let { show(it) }
        interactor.callGetProfileAPI(context, restModel)
    }

    override fun onSuccessGetProfile(list: List<User>) {
        if (list.isEmpty()) {
            // An empty list is reported as a failure with code 999, which the view toasts.
            onFailedAPI(999, "Account not found")
            return
        }
        // Saved before showing, so the next opening starts from the newest cached profile.
        interactor.saveUser(list[0])
        show(list[0])
    }

    /**
     * The code holds the phone number, the value the chat scanner looks accounts up by.
     */
    private fun show(user: User) {
        // full_name is preferred; name_store is used when it is null.
        user.phone_number?.let { view.setQr(it, user.full_name ?: user.name_store, user.img) }
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
