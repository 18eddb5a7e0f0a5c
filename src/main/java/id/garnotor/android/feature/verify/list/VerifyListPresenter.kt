/*
 * Presenter for the verify list screen: onViewCreated starts loadProducts, which hands the context
 * and a VerifyRestModel to the interactor. Results come back through onSuccessGetProducts and
 * failures through onFailedAPI, and both are forwarded to the view. onDestroy passes teardown on
 * to the interactor.
 */
package id.garnotor.android.feature.verify.list

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.verify.Verify
import id.garnotor.android.models.verify.VerifyRestModel

class VerifyListPresenter(
        val context: Context,
        val view: VerifyListContract.View
): BasePresenter<VerifyListContract.View>(), VerifyListContract.Presenter, VerifyListContract.InteractorOutput {

    /**
     * The interactor gets this presenter as its output, so its results arrive in the callbacks
     * below.
     */
    private var interactor: VerifyListInteractor = VerifyListInteractor(this)
    private var restModel: VerifyRestModel = VerifyRestModel(context)

    override fun onViewCreated() {
        this.loadProducts()
    }

    override fun loadProducts() {
        this.interactor.callGetProductsAPI(context, this.restModel)
    }

    override fun onSuccessGetProducts(list: List<Verify>) {
        view.setProducts(list)
    }


    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode, msg)
    }

    fun setProduct(list: List<Verify>) {
        view.setProducts(list)
    }


    override fun onDestroy() {
        this.interactor.onDestroy()
    }
}
