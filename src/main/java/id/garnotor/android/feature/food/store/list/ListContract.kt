/*
 * Declares the four roles of the store-list screen. The View renders stores and messages and
 * supplies the feature and id filters. The Presenter reacts to lifecycle events and triggers
 * loading. The Interactor reads session values and fetches stores through StoreRestModel.
 * InteractorOutput carries either the fetched list or a failure code back.
 */
package id.garnotor.android.feature.food.store.list

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel

interface ListContract {

    interface View : BaseViewImpl {
        /**
         * These two values correspond to the last two arguments of callGetsAPI.
         */
        val feature: String
        val id: String
        fun setData(list: List<Store>)
        fun reloadData()
        fun showErrorMessage(code: Int, message: String?)
        fun showSuccessMessage(message: String?)
        fun openAddPage()
        fun onOrderStore(data: Store)
        fun openWebviewPage(title: String, url: String)
    }

    interface Presenter : BasePresenterImpl<View?> {
        fun onCheckPremium()
        fun loadData()
        fun onDestroy()
        fun onViewCreated()
    }

    interface Interactor : BaseInteractorImpl {
        fun onRestartDisposable()
        fun getUserPaket(context: Context): String?
        fun getToken(context: Context): String?
        fun callGetsAPI(context: Context, function: StoreRestModel, feature: String, id: String)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGets(data: List<Store>)
        /**
         * ListInteractor passes a RestException's errorCode here, or 999 for any other error.
         */
        fun onFailedAPI(code: Int, message: String?)
    }
}
