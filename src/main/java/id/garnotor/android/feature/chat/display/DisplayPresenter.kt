/*
 * Turns share and download taps into a write-storage permission check. When permission is granted
 * it runs ScreenshotHelper on the view's parent layout, and when refused it reports a reason
 * string. Both callbacks are built in onViewCreated and kept in lateinit fields, so onViewCreated
 * must run before onCheckShare or onCheckDownload, or reading them throws
 * UninitializedPropertyAccessException.
 */
package id.garnotor.android.feature.chat.display

import android.content.Context
import app.image.ScreenshotHelper
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.utils.PermissionUtil

class DisplayPresenter(val context: Context, private val view: DisplayContract.View) : BasePresenter<DisplayContract.View>(), DisplayContract.Presenter, DisplayContract.InteractorOutput {


    private var interactor = DisplayInteractor(this)
    private val permissionUtil = PermissionUtil(context)

    private lateinit var downloadPermission: PermissionCallback
    private lateinit var storagePermission: PermissionCallback

    override fun onViewCreated() {
        // When permission is granted, a screenshot of the parent layout is shared; when refused,
        // code 999 and the reason message go through onFailedAPI to the view.
        storagePermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                ScreenshotHelper.shareScreenshot(context, view.getParentLayout())
            }

        }
        // Refusal is handled the same way as in the share callback; only the success action
        // differs, saving the screenshot instead of sharing it.
        downloadPermission = object : PermissionCallback {
            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_write_external))
            }

            override fun onSuccess() {
                ScreenshotHelper.saveScreenshot(context, view.getParentLayout())
            }
        }
    }

    override fun onCheckDownload() {
        permissionUtil.checkWriteExternalPermission(downloadPermission)
    }

    override fun onCheckShare() {
        permissionUtil.checkWriteExternalPermission(storagePermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }
}
