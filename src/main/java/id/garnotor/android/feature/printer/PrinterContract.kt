/*
 * Declares the printer screen's parts: the View shows printers and messages and closes the screen,
 * the Presenter receives the receipt and the chosen position, and the Interactor holds the
 * disposal and session calls.
 */
package id.garnotor.android.feature.printer

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

/**
 * Contract of the printer screen, which sends a receipt to a paired Bluetooth printer.
 */
interface PrinterContract {

    interface View : BaseViewImpl {
        fun setPrinters(names: List<String>)
        fun showMessage(code: Int, message: String)
        fun onClose(resultCode: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(receipt: String)
        /**
         * position indexes the list given to setPrinters, so onViewCreated must run first.
         */
        fun onPrint(position: Int)
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun getUserPaket(context: Context): String
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
