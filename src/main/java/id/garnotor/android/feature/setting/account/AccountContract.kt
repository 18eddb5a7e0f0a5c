/*
 * Splits the account screen into four roles: the View forwards taps to the Presenter, the
 * Presenter checks input and calls the Interactor, and the Interactor reports back through
 * InteractorOutput, which the presenter also implements, before the presenter drives the View.
 */
package id.garnotor.android.feature.setting.account

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel

/**
 * Contract of the account screen, where the logged-in user edits name, email, phone, address and photo.
 */
interface AccountContract {

    interface View : BaseViewImpl {
        fun setProfile(name: String?, email: String?, phone: String?, address: String?, img: String?)
        fun showMessage(code: Int, message: String?)
        fun onClose(resultCode: Int)
        fun openImageChooser()
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onCheck(name: String, email: String, phone: String, address: String)
        fun onCheckPhoto()
        fun setImagePhotoPath(photoPath: String?)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Reads the cached user; null when nothing is stored.
         */
        fun loadProfile(context: Context): User?
        fun saveUser(user: User)
        fun callGetProfileAPI(context: Context, model: UserRestModel)
        /**
         * img may be null, meaning no new photo was chosen.
         */
        fun callUpdateAPI(context: Context, model: UserRestModel, name: String, email: String, phone: String, address: String, img: String?)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Only the first element is used; an empty list is treated as a failure.
         */
        fun onSuccessGetProfile(list: List<User>)
        fun onSuccessUpdate(message: String?)
        fun onFailedAPI(code: Int, message: String)
    }
}
