/*
 * Connects the chat list view to ChatListInteractor and turns each interactor result into a view
 * update. When the view is created it starts the profile load and the list load. It forwards
 * search, delete and scan requests to the interactor. It keeps the phone number and full name from
 * the profile response for the QR screen. It also owns the camera permission callback that must
 * succeed before the scan page opens.
 */
package id.garnotor.android.feature.chat.list

import android.content.Context
import android.util.Log
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.models.staff.StaffRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.PermissionUtil

class ChatListPresenter(
        val context: Context
        ,val view: ChatListContract.View) : BasePresenter<ChatListContract.View>(), ChatListContract.Presenter, ChatListContract.InteractorOutput {
    /**
     * This is set only in onViewCreated, so calling onCheckScan earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraPermission: PermissionCallback
    private var interactor: ChatListInteractor = ChatListInteractor(this)
    private var restModel: StaffRestModel = StaffRestModel(context)
    private var userrestModel: UserRestModel = UserRestModel(context)
    /**
     * data and name stay empty strings until a profile response arrives.
     */
    private var data =""
    private var name =""
    private var permissionUtil: PermissionUtil

    init {
        permissionUtil = PermissionUtil(context)
    }

    override fun getDataUser() {
        // If the profile request has not returned yet, the QR page opens with two empty strings.
        view.openQr(data,name)
    }

    override fun onViewCreated() {
        cameraPermission = object: PermissionCallback {
            override fun onFailed() {
                view.showErrorMessage(999,context.getString(R.string.reason_permission_camera))
            }
            override fun onSuccess() {
                view.openScanPage()
            }
        }

        // Both requests run independently, so the profile may arrive before or after the list.
        loadSetting()
        loadData()
    }

    override fun searchByScan(scan: String){
        interactor.callScanAPI(context, restModel,scan)
    }

    override fun onSuccessGScan(list: List<Staff>) {
        // Only the first match is opened; any other entries are ignored.
        if (list.isEmpty()){
            view.showErrorMessage(999,"User Not Found")
        }else{
            val staff = list[0]
            view.openUserPage(staff)
        }
    }

    override fun onSuccessGetProfile(list: List<User>) {
        // An empty profile list goes down the failure path, while a null phone number or name
        // becomes the text "null".
        if (list.isEmpty()) onFailedAPI(999, "No Data")
        else {
            val user: User = list.get(0)
            data=user.phone_number.toString()
            name=user.full_name.toString()
            Log.d("data qr", data)
        }
    }

    override fun loadSetting() {
        interactor.callGetSettingAPI(context, userrestModel)
    }

    override fun loadData() {
        interactor.callGetDataAPI(context, restModel)
    }

    override fun search(search : String ) {
        // Runs before every search, so the new request is added to the container the restart
        // returns.
        interactor.onRestartDisposable()
        // Whitespace-only input such as "   " counts as empty and reloads the full list instead of
        // searching.
        if (search.isEmpty() || search.isBlank()){
            interactor.callGetDataAPI(context, restModel)
        }else{
            interactor.callSearchAPI(context, restModel,search)
        }
    }

    override fun delete(id : String ) {
        interactor.callDeleteAPI(context, restModel,id)
    }

    override fun onCheckScan() {
        // If permission is granted the scan page opens; the scanned value comes back later through
        // searchByScan.
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onSuccessGetData(list: List<Staff>) {
        view.setData(list)
    }

    override fun onSuccessDelete(s: String?) {
        view.showSuccessMessage(s)
    }

    override fun onDestroy() {
        // Disposes the interactor's subscriptions, so no later responses reach the view.
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }
}
