/*
 * Presenter of the menu screen: it shows the cached profile, refreshes it from the server through
 * MenuInteractor, loads the store, and builds the top-up address from the session token. Every
 * failure ends in view.showErrorMessage.
 */
package id.garnotor.android.feature.menu

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppConstant

class MenuPresenter(val context: Context, val view: MenuContract.View) : BasePresenter<MenuContract.View>(), MenuContract.Presenter, MenuContract.InteractorOutput {

    private val interactor = MenuInteractor(this)
    private val userRestModel = UserRestModel(context)
    private val storeRestModel = StoreRestModel(context)

    /**
     * The cached profile is shown first; the fresh one from the server replaces it.
     */
    override fun onViewCreated() {
        interactor.getSessionUser(context)?.let { showUser(it) }
        loadProfile()
    }

    /**
     * Drivers read their account record (profile/dataaccount.php), other accounts their user
     * profile (profile/datauser.php).
     */
    override fun loadProfile() {
        if (AppConstant.TYPESTORE.typeData == "driver") interactor.callGetProfileVendorAPI(context, userRestModel)
        else interactor.callGetProfileAPI(context, userRestModel)
    }

    override fun loadStore() {
        interactor.callGetStoreAPI(context, storeRestModel)
    }

    /**
     * The token is appended directly to AppConstant.URL.TOPUP with no separator added, so the
     * constant must already end where the token belongs.
     */
    override fun getPremiumUrl(): String = AppConstant.URL.TOPUP + getToken()

    override fun getToken(): String = interactor.getToken(context)

    override fun onSuccessGetProfile(users: List<User>) {
        // An empty answer is treated as a failure, and nothing is saved or shown.
        if (users.isEmpty()) {
            onFailedAPI(999, "Account not found")
            return
        }
        val user = users[0]
        interactor.saveUser(user)
        showUser(user)
    }

    private fun showUser(user: User) {
        // When full_name is null, the store name is shown instead.
        view.setProfile(user.full_name ?: user.name_store, user.phone_number, user.img)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    override fun onLogoutSuccess() {
        // The login screen is restarted only after the interactor reports that logout is done.
        view.restartLoginActivity()
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
