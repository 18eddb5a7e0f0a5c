/*
 * Presenter of the main screen: it keeps the selected navigation id, shows the profile through
 * MainInteractor, and forwards logout and API failures to the view.
 */
package id.garnotor.android.feature.main

import android.content.Context
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppConstant

class MainPresenter(val context: Context, val view: MainContract.View) : BasePresenter<MainContract.View>(), MainContract.Presenter, MainContract.InteractorOutput {

    private val interactor = MainInteractor(this)
    private val restModel = UserRestModel(context)
    /**
     * Starts at the home tab. onViewCreated selects whatever is stored here, so a
     * setSelectedIdMenu call made before it decides the first tab shown.
     */
    private var idMenu = R.id.navigation_home

    /**
     * Shows the cached profile photo at once, opens the home tab and then refreshes the profile.
     */
    override fun onViewCreated() {
        interactor.loadProfile(context)?.let { view.setInfo(it) }
        view.selectMenu(idMenu)
        loadSetting()
    }

    /**
     * Drivers read their settings record, other accounts their user profile; both answer a list of
     * User.
     */
    override fun loadSetting() {
        if (AppConstant.TYPESTORE.typeData == "driver") interactor.callGetSettingDriverAPI(context, restModel)
        else interactor.callGetSettingAPI(context, restModel)
    }

    override fun onSuccessGetProfile(userRes: List<User>) {
        // An empty list leaves the cached info on screen, and only the first User is used.
        if (userRes.isNotEmpty()) view.setInfo(userRes[0])
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    override fun onLogoutSuccess() {
        // The interactor reports back here once logout is done, and only then is the login screen
        // restarted.
        view.restartLoginActivity()
    }

    override fun setSelectedIdMenu(menuId: Int) {
        idMenu = menuId
    }

    override fun getSelectedIdMenu(): Int = idMenu

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
