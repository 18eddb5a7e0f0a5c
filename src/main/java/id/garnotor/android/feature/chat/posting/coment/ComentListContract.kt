/*
 * Defines the MVP roles for the comment screen of a single post. The View shows data and messages,
 * and the Presenter turns user actions into Interactor calls. The Interactor makes the REST
 * requests, and InteractorOutput carries their results back to the presenter. In
 * ComentListInteractor, a send answers through onSuccessSend, a comment-list load through
 * onSuccessGetComent, and the other list calls through onSuccessGetData. Every failure goes to
 * onFailedAPI.
 */
package id.garnotor.android.feature.chat.posting.coment

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.models.chat.ChatRestModel

interface ComentListContract {

    interface View : BaseViewImpl {
        fun openImageChooser(key: String, url: String, type: String)
        fun onCheckDownload(detail: String)
        fun loadPhoto(photo: String)
        fun reloadData()
        fun onContactPage()

        fun setComent(data: List<Chat>)
        fun setData(data: List<Chat>)
        fun onPostPage()

        /**
         * errorCode is either the server's code or 999, which the interactor uses for non-REST
         * failures and the presenter uses for its own input check.
         */
        fun showErrorMessage(errorCode: Int, errorMessage: String)

        fun showSuccessMessage(message: String?)

        /**
         * Takes an Activity result code; the presenter passes RESULT_OK after a successful send.
         */
        fun onCloses(number: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun getDataUser()
        fun onCheck(detail : String)
        fun onLike()
        fun onComent(dat : Chat)
        fun onCheckReport(id: String?, reason: String?)

        fun onCheckPhoto()
        fun setImagePhotoPath(photoPath: String?)

        fun loadData()
        fun loadComent()
        fun onCheckDownload()

        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * image may be null for a text-only comment; the presenter passes its stored photo path
         * here.
         */
        fun callSendAPI(context: Context, restModel: ChatRestModel, detail: String , id : String, image : String?)
        fun callGetDataAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callGetComentAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callComentAPI(context: Context, restModel: ChatRestModel, id : String)
        fun callReportAPI(context: Context, restModel: ChatRestModel, id: String, reason: String?)

        /**
         * Replaces the disposable container through DisposableUtil.restart so that calls can be
         * tracked again after a dispose.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(errorCode: Int, errorMessage: String)
        fun onSuccessSend(message: String?)
        /**
         * Receives post-level lists (detail, like, report, comment calls), while
         * onSuccessGetComent receives the list of comments.
         */
        fun onSuccessGetData(list : List<Chat>)
        fun onSuccessGetComent(list : List<Chat>)
    }
}
