/*
 * Declares the roles of the store picker. The Presenter loads the stores through callGetsAPI,
 * InteractorOutput delivers the list or an error code and message, and the View shows them and
 * reports the tapped store through onSelected. ChooseStorePresenter implements both Presenter and
 * InteractorOutput.
 */
package id.garnotor.android.feature.choose.store

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel

/**
 * Contract of the store picker: the View lists stores and returns the tapped one.
 */
interface ChooseStoreContract {

    interface View : BaseViewImpl {
        fun onSelected(data: Store)
        fun reloadData()
        fun setData(list: List<Store>)
        /**
         * message is nullable here, although InteractorOutput.onFailedAPI always hands over a
         * non-null String.
         */
        fun showErrorMessage(errorCode: Int, message: String?)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetsAPI(context: Context, restModel: StoreRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGets(data: List<Store>)
        fun onFailedAPI(errorCode: Int, errorMessage: String)
    }
}
