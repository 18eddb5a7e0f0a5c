/*
 * Defines the roles for this screen: the View supplies the scroll layout to capture and receives
 * messages, the Presenter takes lifecycle and button events, the Interactor serves session values
 * and manages its disposables, and InteractorOutput carries failures with a numeric code back
 * toward the View.
 */
package id.garnotor.android.feature.chat.display

import android.content.Context
import androidx.core.widget.NestedScrollView
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

/**
 * Contract between Presenter, Interactor and View of the photo display screen.
 */
interface DisplayContract {

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()

        fun onCheckShare()
        fun onCheckDownload()
    }

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)
        fun getParentLayout(): NestedScrollView
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()

        fun getToken(context: Context): String
        fun getUserLevel(context: Context): String
        fun getUserPaket(context: Context): String
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * DisplayPresenter implements this by passing the code and message unchanged to
         * View.showMessage.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
