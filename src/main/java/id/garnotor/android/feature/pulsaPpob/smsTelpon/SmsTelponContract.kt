/*
 * Declares the four roles of the search screen. View renders rows and messages, and Presenter
 * receives view events such as search, reload and check. Interactor makes the prefix API call and
 * has onRestartDisposable and onDestroy for its lifecycle. InteractorOutput carries that call's
 * result back, either as a product list or as an error code with a message.
 */
package id.garnotor.android.feature.pulsaPpob.smsTelpon

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel

interface SmsTelponContract {

    interface View : BaseViewImpl {

        fun setData(list: List<PulsaPpob>)

        fun openOrderPage(data: PulsaPpob)

        fun reloadData()

        /**
         * The current search text, which the presenter can read without being passed a keyword.
         */
        val value: String

        fun onClose(resultCode: Int)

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

    interface Interactor : BaseInteractorImpl {

        fun onRestartDisposable()

        fun callPrefixAPI(context: Context, restModel: PulsaPpobRestModel, source: String, phone: String)

        fun onDestroy()

    }

    interface InteractorOutput : BaseInteractorOutputImpl {

        fun onSuccessPrefix(list: List<PulsaPpob>)

        fun onFailedAPI(code: Int, message: String)

    }

}
