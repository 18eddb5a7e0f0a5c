package id.garnotor.android.feature.main

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

/**
 * Defines the roles of the main screen. The view forwards user events to the presenter, and the
 * presenter drives the interactor's API and session calls. The interactor reports results back
 * through InteractorOutput, and the presenter passes them on to the view. MainActivity implements
 * View and calls setSelectedIdMenu and getSelectedIdMenu to track the current tab.
 */
interface MainContract {
    interface Presenter : BasePresenterImpl<MainContract.View> {
        fun loadSetting()
        fun onViewCreated()
        fun onDestroy()
        fun onLogout()

        fun setSelectedIdMenu(menuId: Int)
        /**
         * Returns the tab id last passed to setSelectedIdMenu; MainActivity compares it with
         * navigation_home when back is pressed.
         */
        fun getSelectedIdMenu(): Int
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, msg: String)
        fun onLogoutSuccess()
        fun onSuccessGetProfile(userRes: List<User>)
    }

    interface View : BaseViewImpl {
        fun loadStore()
        fun setSettings(img: String)
        fun setInfo(user: User)
        fun openCS()
        fun searchFood()
        /**
         * Selects a bottom-bar item by its menu id, which also switches the visible tab.
         */
        fun selectMenu(id: Int)
        fun showErrorMessage(code: Int, msg: String)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Returns null when no user profile can be loaded for the given context.
         */
        fun loadProfile(ctx: Context):  User?
        fun getToken(ctx: Context): String?
        fun onDestroy()
        fun onRestartDisposable()
        fun onLogout()
        fun callGetSettingAPI(ctx: Context, rest: UserRestModel)
        fun callGetSettingDriverAPI(ctx: Context, rest: UserRestModel)
    }
}
