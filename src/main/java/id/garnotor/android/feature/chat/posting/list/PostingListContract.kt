/*
 * Defines the four roles of the posting list screen and how they talk to each other. The View
 * shows data and messages, the Presenter takes user actions, the Interactor runs network calls
 * with a context and a ChatRestModel, and the InteractorOutput receives their results. The
 * presenter implements both Presenter and InteractorOutput, so results come back into it before
 * they reach the view.
 */
package id.garnotor.android.feature.chat.posting.list

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.models.chat.ChatRestModel

interface PostingListContract {
    interface View : BaseViewImpl {
        fun setData(listData: List<Chat>)
        fun openImageChooser(key: String, storage: String, gid: String)
        fun onCheckDownload(id: String)
        fun reloadData()
        fun onCloses(code: Int)
        fun onContactPage()
        fun onComents(data: Chat)
        fun onPostPage()
        fun loadPhoto(photoPath: String)
        fun showErrorMessage(code: Int, message: String)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun getDataUser()
        fun onCheckPhoto()
        fun setImagePhotoPath(photoPath: String?)
        fun onCheck(detail: String)
        fun onLike(data: Chat)
        fun onComent(data: Chat)
        fun onCheckReport(id: String?, reason: String?)
        fun onDestroy()
    }

    /**
     * The call methods return nothing; their results and failures arrive later through
     * InteractorOutput.
     */
    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(context: Context, restModel: ChatRestModel)
        fun callComentAPI(context: Context, restModel: ChatRestModel, id:String)
        fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callSendAPI(context: Context, model: ChatRestModel, detail:String,  photo: String?)
        fun callReportAPI(context: Context, restModel: ChatRestModel, id: String, reason: String?)
        fun onRestartDisposable()
        fun onDestroy()
    }

    /**
     * onSuccessGetData carries a whole list rather than a change to one item, and onFailedAPI
     * pairs a numeric code with a message for display.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetData(listData: MutableList<Chat>)
        fun onSuccessSend(message: String?)
        fun onFailedAPI(code: Int, message: String)
    }
}
