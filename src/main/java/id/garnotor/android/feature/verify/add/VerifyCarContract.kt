/*
 * Defines how the verify-car roles talk to each other. The activity implements View, user actions
 * reach the presenter through Presenter, network and session work goes through Interactor, and
 * results come back through InteractorOutput. Interactor calls report their outcome asynchronously
 * instead of returning it.
 */
package id.garnotor.android.feature.verify.add

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.DialogModelTwo
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.models.city.Type
import id.garnotor.android.models.verify.Verify
import id.garnotor.android.models.verify.VerifyRestModel

interface VerifyCarContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun onPremiumPage(isPremium: Boolean)
        fun onClose(code: Int)
        fun openEditPage(product: Verify)
        fun openAddCategory()
        fun loadPhoto(path: String)
        fun openImageChooser(user: String, domain: String, source: String)
        fun setTypeName(name: String, code: String)
        /**
         * Called after the type list has loaded; list supplies the dialog rows and two is handed
         * to the dialog as given, possibly null.
         */
        fun openType(title: String, list: List<DialogModelTwo>, two: DialogModelTwo?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun setLevel(level: String?)
        fun onCheck(type: String)
        fun onCheckScan()
        fun onCheckPhoto()
        fun onCheckType()
        fun setSelectedType(data: DialogModelTwo)
        fun setImagePhotoPath(path: String?)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * photoPath may be null; success arrives as onSuccessAddProduct and failure as
         * onFailedAPI.
         */
        fun callVerifyAPI(context: Context, model: VerifyRestModel, type: String, photoPath: String?)
        fun callGetTypeAPI(context: Context, restModel: CityRestModel)
        /**
         * Returns the package value stored in the session, synchronously.
         */
        fun getUserPaket(context: Context): String
        /**
         * Cancels pending requests and starts a fresh holder, so later calls are tracked and can
         * deliver results again.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAddProduct(message: String)
        fun onSuccessGetType(list: List<Type>)
        /**
         * In the interactor shown, code is either a RestException error code or 999 for any other
         * failure.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
