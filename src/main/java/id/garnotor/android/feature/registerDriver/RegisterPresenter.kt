/*
 * Validates the registration form, keeps the vehicle types and the current choice, and sits
 * between the activity and RegisterInteractor. onCheck tests fields in a fixed order, reports only
 * the first failure with code 999, and calls the interactor only when every check passes.
 * Interactor results come back through the InteractorOutput methods here and become showMessage,
 * openType or onClose calls. Types are fetched once and cached in types, and later taps reopen the
 * dialog from that cache.
 */
package id.garnotor.android.feature.registerDriver

import android.app.Activity
import android.content.Context
import android.util.Patterns
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.user.UserRestModel

class RegisterPresenter(val context: Context, val view: RegisterContract.View) : BasePresenter<RegisterContract.View>(),
    RegisterContract.Presenter, RegisterContract.InteractorOutput {

    /**
     * Passing itself as output routes interactor results into onFailedAPI, onSuccessAPI and
     * onSuccessGetType.
     */
    private var interactor = RegisterInteractor(this)
    private val restModel = UserRestModel(context)
    private var typeRestModel = CityRestModel(context)
    /**
     * The chosen type, handed to openType so the dialog receives the current selection.
     */
    private var type: DialogModel? = null
    private var types = arrayListOf<DialogModel>()

    override fun onCheck(
        type: String,
        name: String,
        email: String,
        telpon: String,
        password: String,
        alamat: String,
        plate: String,
        brand: String,
        color: String,
        year: String
    ) {
        // Checking stops at the first failure. Password emptiness is tested before plate but its
        // length only after, so password "abc" with an empty plate reports the plate message
        // first.
        if (type.isNullOrBlank() || type.isNullOrEmpty()) view.showMessage(999, context.getString(R.string.err_empty_type))
        else if (name.isNullOrBlank() || name.isNullOrEmpty()) view.showMessage(999, context.getString(R.string.err_empty_name))
        else if (email.isNullOrBlank() || email.isNullOrEmpty()) view.showMessage(999, context.getString(R.string.err_empty_email))
        else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) view.showMessage(999, context.getString(R.string.err_email_format))
        else if (telpon.isNullOrBlank() || telpon.isNullOrEmpty()) view.showMessage(999, context.getString(R.string.err_empty_phone))
        else if (!(telpon.length >= 8 && telpon.substring(0, 0) == ""))
            view.showMessage(999, context.getString(R.string.err_phone_format))
        else if (alamat.isNullOrBlank() || alamat.isNullOrEmpty()) view.showMessage(999, context.getString(R.string.err_empty_address))
        else if (password.isNullOrBlank() || password.isNullOrEmpty()) view.showMessage(999, "Password must be filled")
        else if (plate.isNullOrBlank() || plate.isNullOrEmpty()) view.showMessage(999, "Number Plate must be filled")
        else if (password.length < 6) view.showMessage(999, "Password minimum 6 characters")
        else if (brand.isNullOrBlank() || brand.isNullOrEmpty()) view.showMessage(999, "Vehicle Name must be filled")
        else if (color.isNullOrBlank() || color.isNullOrEmpty()) view.showMessage(999, "Vehicle color  must be filled")
        else if (year.isNullOrBlank() || year.isNullOrEmpty()) view.showMessage(999, "Production Year  must be filled")
        else interactor.callRegisterAPI(context, restModel, type, name, email, telpon, password, alamat, plate, brand, color, year)
    }

    override fun onCheckType() {
        // With an empty cache, the dialog opens only later from onSuccessGetType, so the first tap
        // waits on the network.
        if (types.isEmpty()) interactor.callGetTypeAPI(context, typeRestModel)
        else view.openType("Select Type", types, type)
    }

    override fun onViewCreated() {

    }

    override fun setSelectedType(data: DialogModel) {
        this.type = data
        // The !! throws when the chosen model has a null value.
        view.setTypeName(data.value!!)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(errorCode: Int, message: String) {
        view.showMessage(errorCode, message)
    }

    override fun onSuccessAPI(message: String?) {
        // 200 is not a special code in showMessage, so the server message is only toasted before
        // the screen closes.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessGetType(list: List<Type>) {
        // An empty result leaves types untouched, so the next tap fetches again.
        if (list.isEmpty()) view.showMessage(999, "There are no Select Type Vehicle yet")
        else {
            // A fresh list replaces the cache rather than appending to it. Each Type maps id_type
            // to id and name_type to value, the text later shown by setTypeName.
            types = arrayListOf()
            for (type in list) {
                val model = DialogModel()
                model.id = type.id_type
                model.value = type.name_type
                types.add(model)
            }
            view.openType("Select Type", types, this.type)
        }
    }
}
