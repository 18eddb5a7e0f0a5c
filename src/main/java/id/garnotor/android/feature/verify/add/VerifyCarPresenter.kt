/*
 * Presenter for the add-verification form. It collects a chosen vehicle type and a photo path from
 * the view, checks both, and hands the submission to VerifyCarInteractor. Results come back
 * through the InteractorOutput callbacks and become view messages, the type picker, or closing the
 * screen with RESULT_OK. The type list is fetched once and then reused from the types cache.
 * onViewCreated must run before onCheckPhoto so the permission callback exists.
 */
package id.garnotor.android.feature.verify.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.DialogModelTwo
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.verify.VerifyRestModel
import id.garnotor.android.utils.PermissionUtil

import com.google.gson.Gson

class VerifyCarPresenter(val context: Context,
                         val view: VerifyCarContract.View)
    : BasePresenter<VerifyCarContract.View>(),
        VerifyCarContract.Presenter,
        VerifyCarContract.InteractorOutput {

    private val interactor : VerifyCarInteractor = VerifyCarInteractor(this)

    private lateinit var photoPermission : PermissionCallback
    private lateinit var cameraPermission: PermissionCallback

    private val restModel = VerifyRestModel(context)
    private val typecarRestModel = CityRestModel(context)

    private var photoPath : String? = null
    private var type : DialogModelTwo? = null
    private var premium = false

    private var types = ArrayList<DialogModelTwo>()
    private val permissionUtil = PermissionUtil(context)

    private var level = ""

    /**
     * A null level is ignored, so the field keeps its previous value, which starts as an empty
     * string.
     */
    override fun setLevel(level: String?) {
        if (level != null) {
            this.level = level
        }
    }

    override fun onCheck(type: String) {
        // isBlank already covers the empty case. The literal "0" is also treated as no type
        // chosen, so the form stops here with code 999 before the photo check or any network call.
        if (type.isBlank() || type.isNullOrEmpty() || type == "0") {
            view.showMessage(999, context.getString(R.string.err_empty_type_verify))
            return
        }
        if (photoPath == null){
            view.showMessage(999, context.getString(R.string.err_empty_photo_verify))
            return
        }
        // photoPath is a mutable property, so the compiler cannot smart-cast it after the null
        // check and the !! is needed. It holds whatever setImagePhotoPath last stored.
        interactor.callVerifyAPI(context, restModel,type,photoPath!!)
    }

    /**
     * On the first call types is empty, so the API is called and the picker opens later from
     * onSuccessGetType. Once types is filled, later calls open the picker straight from the cached
     * list and pass the current selection along.
     */
    override fun onCheckType() {
        if (types.isEmpty()) {
            interactor.callGetTypeAPI(context, typecarRestModel)
        } else {
            val title = context.getString(R.string.lbl_type_verify)
            view.openType(title, types, type)
        }
    }

    override fun onSuccessAddProduct(message : String) {
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onSuccessGetType(list: List<Type>) {
        // An empty result leaves types empty, so the next onCheckType calls the API again.
        if (list.isEmpty()) {
            view.showMessage(999, "No Data")
            return
        }
        // Each Type becomes a DialogModelTwo with id_type as id and name_type as value, in the
        // order the list gives.
        types = ArrayList()
        list.forEach { carType ->
            val dialogModel = DialogModelTwo()
            dialogModel.id = carType.id_type
            dialogModel.value = carType.name_type
            types.add(dialogModel)
        }

        var typesJson = Gson().toJson(types)
        Log.d("cars", typesJson)

        val title = context.getString(R.string.lbl_type_verify)
        view.openType(title, types, type)
    }

    override fun onViewCreated(){
        // photoPermission is lateinit, so calling onCheckPhoto before this assignment throws
        // UninitializedPropertyAccessException. When permission is granted, the view's image
        // chooser is opened with fixed arguments.
        photoPermission = object : PermissionCallback {
                override fun onFailed() {
                    view.showMessage(999, context.getString(R.string.reason_permission_camera))
                }

                override fun onSuccess() {
                    view.openImageChooser("YOUR_API_KEY", "https://uploads.example/geten/", "direct")
                }

            }

        // premium becomes true only when the stored package value equals exactly "1".
        premium = "1" == interactor.getUserPaket(context)
    }

    override fun setSelectedType(data: DialogModelTwo) {
        type = data
        // A null value or a null id throws here, after type has already been replaced.
        view.setTypeName(data.value!!, data.id!!)
    }

    override fun onCheckPhoto() {
        permissionUtil.checkCameraPermission(photoPermission)
    }

    override fun onCheckScan() {
        permissionUtil.checkCameraPermission(cameraPermission)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, reason: String) {
        view.showMessage(code, reason)
    }

    override fun setImagePhotoPath(photoPath: String?) {
        this.photoPath = photoPath
    }
}
