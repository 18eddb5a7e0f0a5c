/*
 * Defines the MVP roles for the menu screen. The View shows profile data and opens the settings
 * pages. The Presenter reacts to the View's lifecycle and the user's actions. The Interactor calls
 * the profile and store endpoints and reads or writes the stored session. It sends its results
 * back through InteractorOutput: a profile list, a failure code with a message, or a finished
 * logout.
 */
package id.garnotor.android.feature.menu

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.Login
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

interface MenuContract {

    interface View : BaseViewImpl {
        fun setProfile(name: String?, phone: String?, photoUrl: String?)
        fun loadProfile()
        fun openWebviewPage(title: String, url: String)
        fun openProfilePage()
        fun openPasswordPage()
        fun openPinPage()
        fun onMasterPage()
        fun onSalesPage()
        fun onAdminPage()
        fun onPremium(premium: Boolean)
        /**
         * MenuFragment sends some RestException codes to their own screens and shows any other
         * message as a toast.
         */
        fun showErrorMessage(code: Int, message: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun loadProfile()
        fun loadStore()
        fun getPremiumUrl(): String
        fun getToken(): String
        fun onLogout()
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetProfileAPI(context: Context, restModel: UserRestModel)
        fun callGetProfileVendorAPI(context: Context, restModel: UserRestModel)
        fun callGetStoreAPI(context: Context, restModel: StoreRestModel)
        /**
         * MenuInteractor returns null when nothing is stored under the "login" key or the stored
         * value is empty.
         */
        fun getSessionLogin(context: Context): Login?
        fun getSessionUser(context: Context): User?
        fun getToken(context: Context): String
        fun saveUser(user: User)
        fun onLogout()
        fun onDestroy()
        /**
         * MenuInteractor swaps its CompositeDisposable for the one returned by
         * DisposableUtil.restart.
         */
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Both profile calls in MenuInteractor report here, so the receiver can't tell which
         * endpoint the list came from.
         */
        fun onSuccessGetProfile(users: List<User>)
        /**
         * MenuInteractor passes 999 as the code for any failure that is not a RestException.
         */
        fun onFailedAPI(code: Int, message: String)
        fun onLogoutSuccess()
    }
}
