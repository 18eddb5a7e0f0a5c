/*
 * Declares the four roles of the store search screen: ListActivity implements View, ListPresenter
 * implements both Presenter and InteractorOutput, and ListInteractor implements Interactor. Calls
 * go from View to Presenter to Interactor, and results come back from Interactor through
 * InteractorOutput to View.
 */
package id.garnotor.android.feature.food.search.list

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel

interface ListContract {

    interface View: BaseViewImpl {
        /**
         * Read on every search and sent along with the request.
         */
        val feature: String?
        fun reloadData()
        fun setData(list: MutableList<Store>)
        fun showErrorMessage(code: Int, message: String?)
        fun showSuccessMessage(message: String?)
        fun openAddPage()
        fun openWebviewPage(title: String, url: String)
        fun onOrderStore(data: Store)
    }

    interface Presenter: BasePresenterImpl<View>{
        /**
         * The search text is passed on to the interactor unchanged, even when empty.
         */
        fun loadData(search: String)
        fun onCheckPremium()
        fun onDestroy()
        fun onViewCreated()
    }

    interface Interactor: BaseInteractorImpl {
        fun callGetsAPI(context: Context, restModel: StoreRestModel, search: String, feature: String)
        fun getToken(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        /**
         * Called with the list from a successful response, which the presenter passes straight to
         * the view.
         */
        fun onSuccessGets(list: MutableList<Store>)
        fun onFailedAPI(code: Int, message: String)
    }

}
