/*
 * Drives the ID card screen. On creation it shows the cached user, prepares two permission
 * callbacks and requests the profile from the API. A successful fetch caches the first user and
 * sends its fields to the view. Failures and denied permissions both end in view.showMessage.
 * Share and download first check write-external permission, then share or save a screenshot of the
 * view's parentLayout.
 */
package id.garnotor.android.feature.idCard

import android.content.Context
import android.graphics.Bitmap
import app.image.ScreenshotHelper
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.PermissionUtil

class IdCardPresenter(
    val context: Context,
    val view: IdCardContract.View
): BasePresenter<IdCardContract.View>()
, IdCardContract.Presenter, IdCardContract.InteractorOutput {

    private var interactor = IdCardInteractor(this)
    private var restModel = UserRestModel(context)
    private var userRestModel = UserRestModel(context)

    private val permissionUtil = PermissionUtil(context)
    /**
     * Both callbacks are assigned in onViewCreated. Calling onCheckShare or onCheckDownload before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var storagePermission: PermissionCallback
    private lateinit var downloadPermission: PermissionCallback

    private var qrImage: Bitmap? = null
    private var user: User? = null

    override fun onSuccessGetProfile(list: List<User>) {
        // An empty list is reported like an API failure, with code 999 and "Account not found".
        if (list.isEmpty()) {
            this.onFailedAPI(999, "Account not found")
            return
        }

        val user = list[0]
        // The first user is cached, so the next onViewCreated can show it before the API answers.
        interactor.saveUser(user)

        view.setProfile(
            user.subdomain,
            user.name_store,
            user.full_name,
            user.level,
            user.id_staff,
            user.phone_number,
            user.email,
            user.img,
            user.userpanel)
    }

    override fun onFailedAPI(code: Int, message: String) = view.showMessage(code, message)

    override fun onViewCreated() {
        // If nothing was saved, setInfo is skipped and the fields keep their layout content until
        // setProfile.
        user = interactor.loadProfile(context)
        user?.let { view.setInfo(it) }

        storagePermission = object: PermissionCallback {
            override fun onSuccess() {
                ScreenshotHelper.shareScreenshot(context, view.parentLayout)
            }

            override fun onFailed() {
                // Both callbacks report a denied permission with the same code and text.
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }
        }

        downloadPermission = object: PermissionCallback {
            override fun onSuccess() {
                ScreenshotHelper.saveScreenshot(context, view.parentLayout)
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }
        }

        // The fetch starts after both callbacks are assigned.
        loadProfile()
    }

    override fun loadProfile() {
        interactor.callGetProfileAPI(context, userRestModel)
    }

    override fun onCheckDownload() {
        permissionUtil.checkWriteExternalPermission(downloadPermission)
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission)
    }

    override fun onDestroy() {
        // Disposes the interactor's subscriptions, so no result reaches the view after this.
        interactor.onDestroy()
    }
}
