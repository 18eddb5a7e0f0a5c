/*
 * Declares the four roles of the drawer screen. The View is implemented by DrawerActivity, and the
 * Presenter handles its actions and keeps the selected menu item and position. The Interactor
 * reads the token and profile and starts API calls, and results are reported through
 * InteractorOutput callbacks, not return values.
 */
package id.garnotor.android.feature.drawer

import android.content.Context
import android.content.Intent

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

import com.prolificinteractive.materialcalendarview.CalendarDay

interface DrawerContract {
    /**
     * In DrawerActivity, selectMenu both checks the drawer item and swaps the shown content.
     */
    interface View : BaseViewImpl {
        fun selectMenu(menuId: Int)

        fun loadStore()

        fun setTypeName(name: String)

        fun setProfile(
            name: String,
            address: String,
            city: String,
            phone: String,
            url: String,
        )

        fun openType(title: String, list: List<DialogModel>, selected : DialogModel?)
        fun openReport()
        fun openManagement()
        fun openPresence()
        fun openHistori()
        fun openBalancePage()
        fun showErrorMessage(code: Int, msg: String)

        fun setSettings(phone: String)

        fun openWebviewPage(title:String, url:String)
    }

    /**
     * getSelectedIdMenu is read by the activity's back handling to decide between exiting and
     * returning to Home.
     */
    interface Presenter : BasePresenterImpl<View> {
        fun onLogout()

        fun onViewCreated(intent: Intent)

        fun setSelectedIdMenu(id: Int)

        fun getSelectedIdMenu(): Int

        fun setSelectedPosition(position: Int)

        fun getSelectedPosition(): Int

        fun onCheckType()

        fun setSelectedType(data: DialogModel)

        fun setSelectedDate(date: CalendarDay?)

        fun getPremiumUrl(): String

        fun loadSetting()

        fun onDestroy()
    }

    /**
     * The two API methods return Unit, so their outcomes arrive only through InteractorOutput.
     */
    interface Interactor : BaseInteractorImpl {
        fun onLogout()

        fun getToken(context: Context): String

        fun loadProfile(context: Context): User?

        fun callGetTypeAPI(context: Context, cityRestModel: CityRestModel)

        fun callGetSettingAPI(context: Context, rest: UserRestModel)

        fun onDestroy()
    }

    /**
     * onFailedAPI carries the same code-and-message pair that View.showErrorMessage accepts.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)

        fun onLogoutSuccess()

        fun onSuccessGetProfile(users: List<User>)

        fun onSuccessGetType(types: List<Type>)
    }
}
