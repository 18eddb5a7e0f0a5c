/*
 * Declares the view, presenter, interactor and interactor-output roles for the verification list
 * screen. The list activity asks the presenter to loadProducts when it reloads. The interactor
 * reports back through onSuccessGetProducts or onFailedAPI. The view receives lists through
 * setProducts and failures through showErrorMessage, using the same code and message pair.
 */
package id.garnotor.android.feature.verify.list

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.verify.Verify
import id.garnotor.android.models.verify.VerifyRestModel

interface VerifyListContract {

    interface View : BaseViewImpl {

        fun setProducts(list: List<Verify>)
        fun reloadData()
        fun openAddPage()

        fun showErrorMessage(code: Int, reason: String)
        fun showSuccessMessage(message: String?)
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetProductsAPI(context: Context, restModel: VerifyRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProducts(list: List<Verify>)
        fun onFailedAPI(code: Int, msg: String)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadProducts()
        fun onDestroy()
    }
}
