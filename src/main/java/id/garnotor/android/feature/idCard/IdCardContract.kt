/*
 * Declares the ID card screen's roles. View shows profile fields and messages and exposes the
 * layout to capture. Presenter takes lifecycle calls and share or download taps. Interactor
 * fetches the profile with the stored token and caches the user. InteractorOutput carries the
 * fetch result or error code back to the presenter, which pushes it to the View.
 */
package id.garnotor.android.feature.idCard

import android.content.Context
import androidx.core.widget.NestedScrollView
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

interface IdCardContract {

    interface View: BaseViewImpl {

        /**
         * This is the layout the presenter screenshots for sharing or saving.
         */
        val parentLayout: NestedScrollView

        fun showMessage(code: Int, message: String?)
        fun setProfile(
            subdomain: String?,
            nameStore: String?,
            fullName: String?,
            level: String?,
            idStaff: String?,
            phoneNumber: String?,
            email: String?,
            img: String?,
            userpanel: String?)
        fun setInfo(user: User)
        fun loadProfile()
    }

    interface Presenter: BasePresenterImpl<View> {

        fun onViewCreated()
        fun loadProfile()
        fun onCheckDownload()
        fun onCheckShare()
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {

        /**
         * The presenter uses only the first user and treats an empty list as a failure.
         */
        fun onSuccessGetProfile(list: List<User>)
        /**
         * Non-RestException errors arrive here with code 999.
         */
        fun onFailedAPI(code: Int, message: String)
    }

    interface Interactor: BaseInteractorImpl {

        fun getToken(context: Context): String
        fun onRestartDisposable()
        fun onDestroy()
        /**
         * Returns the user saved by saveUser, or null if none is stored.
         */
        fun loadProfile(context: Context): User?
        fun saveUser(user: User)

        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
    }
}
