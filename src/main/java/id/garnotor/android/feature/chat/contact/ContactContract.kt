/*
 * Declares the view, presenter and interactor roles of the contact screen and how they talk. The
 * interactor hands session values back for a given Context, InteractorOutput carries API failures
 * from the interactor to the presenter, and the presenter passes them to View.showMessage together
 * with a code and an optional message.
 */
package id.garnotor.android.feature.chat.contact

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

interface ContactContract {
    interface View: BaseViewImpl {
        fun showMessage(code: Int, message: String?)
    }

    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
    }

    interface Interactor: BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
        fun getToken(context: Context): String
        fun getUserLevel(context: Context): String
        fun getUserPaket(context: Context): String
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
    }
}
