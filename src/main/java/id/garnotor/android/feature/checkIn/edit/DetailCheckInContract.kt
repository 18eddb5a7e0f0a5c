/*
 * Defines how the check-in detail screen is split up. The View is driven with record fields and
 * outcomes, and the Presenter is called on creation, payment confirmation and destroy. The
 * Interactor sends the request with coordinates, and the InteractorOutput is how the interactor
 * reports success or failure back to the presenter.
 */
package id.garnotor.android.feature.checkIn.edit

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel

interface DetailCheckInContract {
    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun onCheck(code: String)
        fun onDestroy()
    }

    interface View : BaseViewImpl {
        fun setUser(value: String)
        fun setRoute(value: String)
        fun setCode(value: String)
        fun setDate(value: String)
        fun setPax(value: String)
        /**
         * The code is compared against RestException codes to pick a screen, and any other code
         * shows the message in a dialog.
         */
        fun showMessage(code:Int, message: String?)
        /**
         * resultCode is handed to setResult before the screen finishes.
         */
        fun onClose(resultCode: Int)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Latitude and longitude travel as strings, converted from the Location doubles by the
         * presenter.
         */
        fun callEditProductAPI(context: Context, model: CheckInRestModel, code: String, latitude: String, longitude: String)
        fun getUserPaket(context: Context): String
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessEditProduct(message: String?)
        fun onSuccessByBarcode(list: List<CheckIn>)
        fun onFailedAPI(code:Int, message: String)
        fun onFailedByBarcode(code:Int, message: String)
    }
}
