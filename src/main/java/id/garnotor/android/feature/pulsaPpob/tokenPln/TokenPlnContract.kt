/*
 * Declares the contracts for a view, presenter and interactor that search PulsaPpob token
 * products. The interactor sends the request and reports through InteractorOutput. The view then
 * gets the product list through setData, along with messages and the item picked for ordering.
 */
package id.garnotor.android.feature.pulsaPpob.tokenPln

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel

interface TokenPlnContract {

    interface View : BaseViewImpl {
        fun setData(list:List<PulsaPpob>?)
        val value: String
        fun showErrorMessage(code: Int, message: String?)
        fun showMessage(code: Int, message: String?)
        fun reloadData()
        fun onClose(code: Int)
        fun openOrderPage(item: PulsaPpob)

    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun loadData()
        fun onSearch(keyword: String)
        fun searchPrefix(prefix: String)
        fun onCheck(value: String)
    }

    interface Interactor : BaseInteractorImpl {

        fun callPrefixAPI(
            context: Context,
            restModel: PulsaPpobRestModel,
            jenis: String,
            search: String
        )

        fun onDestroy()
        /**
         * Call this after onDestroy and before any further request, because the interactor adds
         * each request to a composite that onDestroy has disposed.
         */
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * Items may be null here, while View.setData takes only non-null items, so nulls have to
         * be dropped between the two calls.
         */
        fun onSuccessPrefix(list: List<PulsaPpob?>?)
        fun onFailedAPI(code: Int, message: String)

    }
}
