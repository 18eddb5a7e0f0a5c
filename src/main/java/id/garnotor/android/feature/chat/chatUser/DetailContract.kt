/*
 * Declares the parts of the chat detail screen and how they call one another. The screen
 * implements View and drives Presenter. The presenter calls Interactor for network requests and
 * session reads, and gets the results back through InteractorOutput, which the presenter itself
 * implements.
 */
package id.garnotor.android.feature.chat.chatUser

import android.content.Context
import android.content.Intent

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.models.chat.DetailChat

interface DetailContract {

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Must run before any onCheck method, because it creates the permission handlers those
         * methods use.
         */
        fun onViewCreated(intent: Intent)
        fun isOpenMain(): Boolean
        fun loadDetail()
        fun onCheckShare()
        fun onCheckBluetooth()
        fun onCheckDownload(images: String)
        fun onCopy(text: String?)
        fun getData(data: DetailChat.Data)
        fun onCheckPhoto()
        /**
         * Sends a message with this text and with any photo path set through setImagePhotoPath.
         */
        fun onCheck(detail: String)
        fun setImagePhotoPath(path: String?)
        fun onDestroy()
    }

    interface View : BaseViewImpl {
        fun reloadData()
        fun setProducts(item: List<DetailChat.Data>)
        fun hideShowActionButton(visibility: Int)
        fun setInfo(name: String, status: String, date: String?, total: String)
        /**
         * Gets RESULT_OK after a successful send and RESULT_CANCELED when the screen opens without
         * a chat id.
         */
        fun onCloses(resultCode: Int)
        fun showMessage(code: Int, message: String?)
        /**
         * The presenter uses this value as the id when loading the chat and as the receiver when
         * sending.
         */
        fun getPhone(): String?
        fun onRefresh()
        fun openChat()
        fun onPremiumPage(premium: Boolean)
        fun onMasterPage()
        fun onStaffPage()
        fun loadPhoto(url: String)
        fun onCheckDownload(url: String)
        fun openSuccessPage(message: String)
        fun openShare(text: String)
        fun enableBtn(status: String?)
        fun openImageChooser(username: String, password: String, mode: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDetailAPI(context: Context, restModel: ChatRestModel, id: String)
        fun callSendAPI(context: Context, model: ChatRestModel, detail: String, id: String, photoPath: String?)
        fun onDestroy()
        fun onRestartDisposable()
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetDetail(data: DetailChat?)
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessSend(message: String?)
    }
}
