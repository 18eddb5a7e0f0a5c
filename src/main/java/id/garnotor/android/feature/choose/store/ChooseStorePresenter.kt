/*
 * Drives the store picker. It shows the loading dialog once on creation, requests the stores, and
 * forwards either the list or the error straight to the view.
 */
package id.garnotor.android.feature.choose.store

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel

class ChooseStorePresenter(val context: Context, val view: ChooseStoreContract.View) :
    BasePresenter<ChooseStoreContract.View>(), ChooseStoreContract.Presenter,
    ChooseStoreContract.InteractorOutput {

    private val interactor = ChooseStoreInteractor(this)
    private val restModel = StoreRestModel(context)

    override fun onViewCreated() {
        view.showLoadingDialog()
        loadData()
    }

    /**
     * loadData itself shows no loading dialog; only onViewCreated does before calling it.
     */
    override fun loadData() {
        interactor.callGetsAPI(context, restModel)
    }

    /**
     * Disposes the interactor's running calls.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGets(data: List<Store>) {
        view.setData(data)
    }

    override fun onFailedAPI(errorCode: Int, errorMessage: String) {
        view.showErrorMessage(errorCode, errorMessage)
    }
}
