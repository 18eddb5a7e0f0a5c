/*
 * Declares the two sides of the data-package list screen: the View shows products, opens an order
 * and reports errors, and the Presenter turns search text into a prefix lookup whose result comes
 * back through setData or showMessage.
 */
package id.garnotor.android.feature.pulsaPpob.paketData

import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.pulsaPpob.PulsaPpob

/**
 * MVP contract of the data-package list: the activity is the View, the Presenter turns the typed phone
 * number into an operator prefix, and SmsTelponContract's Interactor fetches the products of that prefix.
 */
interface PaketDataContract {

    interface View : BaseViewImpl {
        fun setData(list: List<PulsaPpob>)
        fun openOrderPage(data: PulsaPpob)
        /**
         * The presenter's onViewCreated calls this to start the first load.
         */
        fun reloadData()

        /**
         * Current text of the search (phone number) field.
         */
        fun getValue(): String
        fun onClose(resultCode: Int)
        /**
         * Receives the interactor's failures; the code is 999 when the error was not a
         * RestException.
         */
        fun showMessage(code: Int, message: String?)
        fun showErrorMessage(code: Int, message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadData()
        fun onSearch(keyword: String)
        fun searchPrefix(prefix: String)
        fun onCheck(keyword: String)
    }
}
