/*
 * Loads the stores for the view's feature and id through ListInteractor. It also uses the user's
 * package to decide whether adding opens the add page directly or leads to the premium page.
 */
package id.garnotor.android.feature.food.store.list

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.utils.AppConstant

/**
 * Presenter of the store list of one category. It is also the interactor's output: the stores of
 * the view's feature/id filter go straight to the view.
 */
class ListPresenter(
    val context: Context,
    val view: ListContract.View
) : BasePresenter<ListContract.View>(), ListContract.Presenter, ListContract.InteractorOutput {

    private val interactor: ListInteractor = ListInteractor(this)
    private val restModel: StoreRestModel = StoreRestModel(context)
    /**
     * Read once in onViewCreated. A call to onCheckPremium before that treats the user as not
     * premium.
     */
    private var premium = false

    /**
     * A user package of "1" counts as premium; the list is loaded as soon as the view exists.
     */
    override fun onViewCreated() {
        premium = "1" == interactor.getUserPaket(context)
        view.showLoadingDialog()
        loadData()
    }

    override fun loadData() {
        // Reads feature and id from the view on each call, so a reload follows whatever the view
        // holds at that moment.
        interactor.callGetsAPI(context, restModel, view.feature, view.id)
    }

    override fun onCheckPremium() {
        if (premium) {
            view.openAddPage()
        } else {
            // The token is appended directly to the end of PREMIUM, with no separator added here.
            val url = AppConstant.URL.PREMIUM + interactor.getToken(context)
            view.openWebviewPage("Premium", url)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGets(data: List<Store>) {
        view.setData(data)
    }

    override fun onFailedAPI(code: Int, message: String?) {
        view.showErrorMessage(code, message)
    }
}
