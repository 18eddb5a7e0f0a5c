/*
 * Defines the four roles of the chat list feature. The View is what the activity exposes, the
 * Presenter is what the activity calls, the Interactor makes the API calls with a Context and a
 * rest model, and the InteractorOutput receives the API results and failures.
 */
package id.garnotor.android.feature.chat.list

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.models.staff.StaffRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

interface ChatListContract {

    interface View : BaseViewImpl {

        fun showSuccessMessage(message: String?)

        fun showErrorMessage(code: Int, msg: String)

        fun reloadData()

        fun openUserPage(data: Staff)

        fun openScanPage()

        fun openChatPage(data: Staff)

        fun openQr(data: String, name: String)

        fun onPostPage()

        fun onContactPage()

        /**
         * The activity treats this list as the full replacement for what is on screen.
         */
        fun setData(list: List<Staff>)
    }

    interface Presenter : BasePresenterImpl<View> {

        fun onViewCreated()

        fun loadData()

        fun loadSetting()

        /**
         * The activity passes the contact's phone number as the id.
         */
        fun delete(id: String)

        fun getDataUser()

        fun onCheckScan()

        /**
         * The activity passes the "data" extra returned by the scan screen.
         */
        fun searchByScan(code: String)

        fun search(query: String)

        fun onDestroy()

    }

    interface Interactor : BaseInteractorImpl {

        /**
         * Each call takes the rest model that performs the request.
         */
        fun callScanAPI(context: Context, model: StaffRestModel, code: String)

        fun callSearchAPI(context: Context, model: StaffRestModel, query: String)

        fun callDeleteAPI(context: Context, model: StaffRestModel, id: String)

        fun callGetSettingAPI(context: Context, model: UserRestModel)

        fun callGetDataAPI(context: Context, model: StaffRestModel)

        fun onDestroy()

        fun onRestartDisposable()

    }

    interface InteractorOutput : BaseInteractorOutputImpl {

        /**
         * Results arrive here and in the callbacks below, while onFailedAPI carries an error code
         * and message.
         */
        fun onSuccessGScan(list: List<Staff>)

        fun onSuccessGetProfile(list: List<User>)

        fun onSuccessGetData(list: List<Staff>)

        fun onSuccessDelete(message: String?)

        fun onFailedAPI(code: Int, msg: String)

    }
}
