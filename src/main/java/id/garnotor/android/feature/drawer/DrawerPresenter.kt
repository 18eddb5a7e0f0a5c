/*
 * Holds the drawer screen's selection state, including the menu id, position, date and chosen
 * order type, and mediates between the view and DrawerInteractor. The presenter also serves as the
 * interactor's output, so API results come back through the onSuccess and onFailedAPI callbacks
 * and are then pushed to the view. Order types are fetched once and cached as DialogModel entries
 * for the selection dialog.
 */
package id.garnotor.android.feature.drawer

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppConstant
import com.prolificinteractive.materialcalendarview.CalendarDay

class DrawerPresenter(val context : Context, val view: DrawerContract.View) : BasePresenter<DrawerContract.View>(), DrawerContract.Presenter, DrawerContract.InteractorOutput {
    private var interactor : DrawerInteractor = DrawerInteractor(this)
    /**
     * Defaults to the home menu until setSelectedIdMenu changes it, and onViewCreated selects
     * whatever value is current.
     */
    private var idMenu = R.id.nav_home
    private var position = 0
    private var userrestModel = UserRestModel(context)
    private var user : User? = null
    private var date : CalendarDay? = null
    /**
     * An empty list means the types are not loaded yet, and onCheckType uses that to decide
     * whether to call the API.
     */
    private var types : ArrayList<DialogModel> = ArrayList()
    private var type : DialogModel? = null
    private var typeRestModel = CityRestModel(context)

    override fun getPremiumUrl(): String {
        val token = interactor.getToken(context)
        // The token is appended directly to the top-up URL. getToken throws if no token is stored.
        val premiumUrl = AppConstant.URL.TOPUP + token
        Log.d("getPremiumUrl", AppConstant.URL.TOPUP)
        return premiumUrl
    }

    override fun onCheckType() {
        // If the API returns an empty list, the cache stays empty and every later check fetches
        // again.
        if (types.isEmpty()) interactor.callGetTypeAPI(context, typeRestModel)
        else view.openType("Select Type Order", types, type)
    }

    override fun onSuccessGetProfile(list: List<User>) {
        if (list.isEmpty()) {
            // An empty settings response is reported through the normal error path with code 999.
            onFailedAPI(999, "No Data")
        } else {
            // Only the first user's phone number is used, and a null number leaves the settings
            // untouched.
            list[0].phone_number?.let { view.setSettings(it) }
        }
    }

    override fun onSuccessGetType(list: List<Type>) {
        // Replaces the cache rather than appending, so a repeated fetch cannot duplicate entries.
        types = ArrayList()
        for (i in list){
            val type = DialogModel()
            type.id = i.id_type
            type.value = i.name_type
            types.add(type)
        }

        Log.d("types", Gson().toJson(types))
        // The loop's local type shadows the field here. This call passes the field, the current
        // selection, so the dialog can mark it.
        view.openType("Select Type Order", types, type)
    }

    override fun onViewCreated(intent: Intent) {
        user = interactor.loadProfile(context)
        // The profile header is filled only when all five fields are present. A missing one leaves
        // the view unchanged.
        if (user?.name_store != null && user?.address != null && user?.email != null && user?.phone_number != null && user?.img != null){
            view.setProfile(user?.name_store!!, user?.address!!, user?.email!!, user?.phone_number!!, user?.img!!)
        }

        // Any position set before this point is overwritten by the intent extra, which is 0 when
        // absent.
        position = intent.getIntExtra("position", 0)
        view.selectMenu(idMenu)
    }

    override fun setSelectedIdMenu(idMenu: Int) {
        this.idMenu = idMenu
    }

    override fun setSelectedDate(date: CalendarDay?) {
        this.date = date
    }

    override fun setSelectedType(data: DialogModel) {
        type = data
        // A selection with a null value throws here.
        view.setTypeName(data.value!!)
    }

    override fun setSelectedPosition(position: Int) {
        this.position = position
    }

    override fun getSelectedIdMenu(): Int {
        return idMenu
    }

    override fun getSelectedPosition(): Int {
        return position
    }

    override fun loadSetting() {
        interactor.callGetSettingAPI(context, userrestModel)
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }

    override fun onDestroy() {
        // Cancels the interactor's pending requests, so no callback reaches a destroyed view.
        interactor.onDestroy()
    }

    override fun onLogout() {
        interactor.onLogout()
    }

    override fun onLogoutSuccess() {
        view.restartLoginActivity()
    }
}
