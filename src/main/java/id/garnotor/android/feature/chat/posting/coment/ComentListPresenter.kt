/*
 * Runs the comment screen for the single post passed in the launching Intent. onViewCreated must
 * run first: it stores that Chat, sets up the camera permission callback and loads both the post
 * and its comments. Most user actions become interactor calls keyed by the stored post's id. The
 * presenter is also the interactor's output, so every REST result comes back through its
 * InteractorOutput methods and goes straight to the view.
 */
package id.garnotor.android.feature.chat.posting.coment

import android.app.Activity
import android.content.Context
import android.content.Intent
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.utils.PermissionUtil

class ComentListPresenter(val context: Context, private val view: ComentListContract.View) : BasePresenter<ComentListContract.View>()
        , ComentListContract.Presenter, ComentListContract.InteractorOutput {

    /**
     * Set through setImagePhotoPath and cleared after a successful send; while it is not null, an
     * empty text may be sent.
     */
    private var photoPath: String? = null
    private lateinit var photoPermission: PermissionCallback
    /**
     * The post this screen is about; it is null until onViewCreated runs, and the methods that use
     * it throw before that.
     */
    private var data : Chat? = null
    private var interactor: ComentListInteractor = ComentListInteractor(this)
    private var restModel: ChatRestModel = ChatRestModel(context)
    private val permissionUtil: PermissionUtil = PermissionUtil(context)

    override fun onCheck(detail: String) {

        // With no photo, blank text such as "  " gives error 999; with a photo, the same text is
        // sent as is. isBlank already covers the empty case.
        if (photoPath == null) {
            if (detail.isBlank() || detail.isEmpty()) {
                view.showErrorMessage(999, "Posting cannot be empty")
                return
            }
        }
        // Throws if onViewCreated has not stored the post yet.
        interactor.callSendAPI(context, restModel, detail, data?.id!!, photoPath)

    }

    override fun onSuccessSend(message: String?) {
        photoPath = null
        // The view closes with RESULT_OK; the server's message is not shown.
        view.onCloses(Activity.RESULT_OK)
    }

    override fun onViewCreated(intent: Intent) {
        // Throws if the "data" extra is missing or is not a Chat.
        data = intent.getSerializableExtra("data") as Chat

        // When permission is granted, the image chooser opens with fixed arguments; when it is
        // denied, the camera-permission reason is shown as error 999.
        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showErrorMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openImageChooser("YOUR_API_KEY", "https://app.example/geten/", "direct")
            }
        }

        checkPosting()
        loadData()
        loadComent()
    }

    private fun checkPosting() {

    }

    override fun getDataUser() {

    }

    override fun loadComent() {
        interactor.callGetComentAPI(context, restModel, data?.id!!)
    }

    override fun loadData() {
        interactor.callGetDataAPI(context, restModel, data?.id!!)
    }

    override fun onCheckDownload() {
        view.onCheckDownload(data?.detail_images!!)
    }

    override fun onCheckPhoto() {
        // photoPermission is lateinit, so calling this before onViewCreated throws
        // UninitializedPropertyAccessException.
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckReport(id: String?, reason: String?) {
        // Reports the id passed in, not the stored post; a null id throws before the request.
        interactor.callReportAPI(context, restModel, id!!, reason)
    }

    override fun onComent(data: Chat) {
        // Uses the id of the given Chat, so it can act on a post other than the stored one.
        interactor.callComentAPI(context, restModel, data.id!!)
    }

    override fun onDestroy() {
        // Disposes every pending interactor request so that no further results reach the view.
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, errorMessage: String) {
        view.showErrorMessage(errorCode, errorMessage)
    }

    override fun onLike() {
        interactor.callLikeAPI(context, restModel, data?.id!!)
    }

    override fun onSuccessGetComent(data: List<Chat>) {
        view.setComent(data)
    }

    override fun onSuccessGetData(data: List<Chat>) {
        view.setData(data)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }
}
