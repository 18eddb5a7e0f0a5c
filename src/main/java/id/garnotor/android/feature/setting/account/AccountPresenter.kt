/*
 * Sits between the account screen and AccountInteractor: it shows the cached profile, fetches a
 * fresh one, validates the form, checks camera permission before a photo is chosen, and remembers
 * the compressed photo path to send with the update. Results come back through the
 * InteractorOutput methods and are turned into view calls; a successful update closes the screen.
 */
package id.garnotor.android.feature.setting.account

import android.app.Activity
import android.content.Context
import android.util.Patterns
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.PermissionUtil

class AccountPresenter(val context: Context, val view: AccountContract.View) : BasePresenter<AccountContract.View>(), AccountContract.Presenter, AccountContract.InteractorOutput {

    private val interactor = AccountInteractor(this)
    private val restModel = UserRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    /**
     * Null until a photo is chosen; it stays set for the life of the presenter, so a retry after a
     * failed save sends it again.
     */
    private var photoPath: String? = null

    /**
     * The cached profile fills the form at once; the fetched one replaces it.
     */
    override fun onViewCreated() {
        interactor.loadProfile(context)?.let { show(it) }
        interactor.callGetProfileAPI(context, restModel)
    }

    override fun onCheck(name: String, email: String, phone: String, address: String) {
        // Checks run in order and only the first failure is shown, with code 999 so the view
        // toasts it; a blank email gets the empty message, not the format one. Example: phone
        // "1234567" passes the blank check, fails on length 7 < 8 and shows err_phone_format.
        when {
            name.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_name))
            email.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_email))
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> view.showMessage(999, context.getString(R.string.err_email_format))
            phone.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_phone))
            phone.length < 8 -> view.showMessage(999, context.getString(R.string.err_phone_format))
            address.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_address))
            else -> interactor.callUpdateAPI(context, restModel, name, email, phone, address, photoPath)
        }
    }

    override fun onCheckPhoto() {
        // Only a granted camera permission opens the chooser; a refusal is shown as a toast.
        permissionUtil.checkCameraPermission(object : PermissionCallback {
            override fun onSuccess() = view.openImageChooser()

            override fun onFailed() = view.showMessage(999, context.getString(R.string.reason_permission_camera))
        })
    }

    /**
     * The chosen photo goes with the next save; without one the backend keeps the current picture.
     */
    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }

    override fun onSuccessGetProfile(list: List<User>) {
        // An empty reply is reported like an API failure, with code 999.
        if (list.isEmpty()) {
            onFailedAPI(999, "Account not found")
            return
        }
        // The first user is cached for the next visit, then shown; further elements are ignored.
        interactor.saveUser(list[0])
        show(list[0])
    }

    private fun show(user: User) {
        view.setProfile(user.full_name, user.email, user.phone_number, user.address, user.img)
    }

    /**
     * RESULT_OK lets the menu tab reload the profile it shows.
     */
    override fun onSuccessUpdate(message: String?) {
        // The toast also clears the loading dialog before the screen closes.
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
