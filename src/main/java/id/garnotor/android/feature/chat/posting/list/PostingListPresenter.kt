/*
 * Drives the posting list screen by forwarding user actions to the interactor and turning the
 * interactor's results into view calls. It is the interactor's output, so every list response ends
 * in view.setData and every failure ends in view.showErrorMessage. onViewCreated must run first,
 * because it creates the camera permission callback that onCheckPhoto uses and starts the first
 * load.
 */
package id.garnotor.android.feature.chat.posting.list

import android.content.Context
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.utils.PermissionUtil

class PostingListPresenter(
    val context: Context,
    private val view: PostingListContract.View
) : BasePresenter<PostingListContract.View>(), PostingListContract.Presenter,
    PostingListContract.InteractorOutput {

    private val permissionUtil: PermissionUtil = PermissionUtil(context)

    /**
     * Created with this presenter as its output, so results come back to onSuccessGetData,
     * onSuccessSend and onFailedAPI below.
     */
    private var interactor = PostingListInteractor(this)
    private var restModel = ChatRestModel(context)
    private lateinit var photoPermission: PermissionCallback

    private var photoPath: String? = null
    private var data: String=""
    private var name: String=""


    override fun onViewCreated() {
        // A denied camera permission shows error code 999 with the permission reason text, and a
        // granted one opens the image chooser.
        photoPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showErrorMessage(
                    999,
                    context.getString(R.string.reason_permission_camera)
                )
            }
            override fun onSuccess() {
                view.openImageChooser("YOUR_API_KEY", "https://images.example/geten/", "direct")
            }
        }

        loadData()


    }

    override fun loadData() {
        interactor.callGetDataAPI(context,restModel)
    }

    override fun onComent(data:Chat) {
        // Throws if the posting has no id.
        interactor.callComentAPI(context, restModel, data.id!!)
    }

    override fun onCheck(detail: String) {
        // a posting needs either a photo or some text
        if (photoPath != null || !(detail.isBlank() || detail.isEmpty())) {
            // Text made only of whitespace counts as empty, so a posting with no photo and only
            // spaces shows the code 999 error instead of calling the API.
            interactor.callSendAPI(
                context, restModel,detail, photoPath
            )
        } else {
            view.showErrorMessage(999, "Posting cannot be empty")
        }
    }

    override fun onLike(data:Chat) {
        interactor.callLikeAPI(context, restModel,data.id!!)
    }

    override fun onCheckReport(id: String?, reason: String?) {
        interactor.callReportAPI(context, restModel,id!!,reason)
    }

    /**
     * Stores the first posting's text and name only when the list has items, but passes the list
     * to the view either way, even when it is empty.
     */
    override fun onSuccessGetData(list: MutableList<Chat>) {
        if (list.isNotEmpty()) {
            data = list[0].detail.toString()
            name = list[0].name.toString()
        }

        view.setData(list)

    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }
    override fun onCheckPhoto() {
        // Throws if onViewCreated has not run yet, because photoPermission is lateinit.
        permissionUtil.checkCameraPermission(photoPermission)

    }

    /**
     * Clears the chosen photo so the next posting starts without it, then closes the screen with
     * result code -1.
     */
    override fun onSuccessSend(message: String?) {
        photoPath = null
        view.onCloses(-1)
    }



    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun getDataUser() {
    }

}
