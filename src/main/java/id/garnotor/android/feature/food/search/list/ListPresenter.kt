/*
 * Sits between the search screen and ListInteractor. It forwards searches with the view's feature
 * and hands results and errors back to the view. It also uses the user's package to decide whether
 * the add page or the premium web page opens. onViewCreated must run before onCheckPremium, or
 * premium stays false.
 */
package id.garnotor.android.feature.food.search.list

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.utils.AppConstant

class ListPresenter(
    val context: Context,
    val view: ListContract.View
) : BasePresenter<ListContract.View>(), ListContract.Presenter, ListContract.InteractorOutput {

    /**
     * Passes itself as the interactor's output, so results arrive in onSuccessGets and
     * onFailedAPI.
     */
    private var interactor: ListInteractor = ListInteractor(this)
    private var restModel: StoreRestModel = StoreRestModel(context)
    private var premium = false

    override fun loadData(search: String) {
        val feature = view.feature
        // Throws if the view reports no feature.
        interactor.callGetsAPI(context, restModel, search, feature!!)
    }

    override fun onCheckPremium() {
        if (premium) {
            view.openAddPage()
        } else {
            val token = interactor.getToken(context)
            // The session token is appended directly to the premium URL.
            val url = AppConstant.URL.PREMIUM + token
            view.openWebviewPage("Premium", url)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view?.showErrorMessage(code, message)
    }

    override fun onSuccessGets(list: MutableList<Store>) {
        view.setData(list)
    }

    override fun onViewCreated() {
        // A user package of "1" counts as premium
        premium = "1" == interactor.getUserPaket(context)
    }

}
