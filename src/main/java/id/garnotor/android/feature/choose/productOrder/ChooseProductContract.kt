/*
 * Declares the contracts of the product-choosing screen. View is implemented by the activity: it
 * shows lists, the product dialog and messages, and it supplies the launch intent's type, date,
 * from and to values. Presenter takes the screen's requests: loading, searching, picking a dialog
 * item and checking a product's variables. Interactor makes the product API calls with a
 * ProductRestModel, and InteractorOutput carries their product lists or a failure code and message
 * back.
 */
package id.garnotor.android.feature.choose.productOrder

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.product.Product
import id.garnotor.android.models.product.ProductRestModel

interface ChooseProductContract {
    interface View : BaseViewImpl {
        fun setProducts(items: MutableList<Product>)
        fun openProducts(title: String, items: MutableList<Product>, selected: Product?)
        fun openAddProduct()
        fun reloadData()
        fun showErrorMessage(code: Int, message: String)
        fun onSelected(data: Product)
        fun showSuccessMessage(msg: String?)
        fun showMessage(code: Int, msg: String?)
        fun checkStockProducts(needCheck: Boolean)
        /**
         * In the activity, these four values are read from the launch intent's extras and may be
         * null.
         */
        fun getType(): String?
        fun getDate(): String?
        fun getFrom(): String?
        fun getTo(): String?
    }

    interface Presenter : BasePresenterImpl<View> {
        fun loadProducts()
        fun onViewCreated(intent: Intent)
        fun onDestroy()
        fun searchProduct(query: String)
        fun setSelectedProduct(data: Product)
        fun onCheckVariable(id_product : String)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * id, type, from and to may be null; date never is.
         */
        fun callGetProductsAPI(
                context: Context, model: ProductRestModel,
                id: String?, type: String?, from: String?, to: String?, date: String
        )
        /**
         * Takes the same filters as callGetProductsAPI, plus the search text.
         */
        fun callSearchProductAPI(
                context: Context, model: ProductRestModel, query: String,
                id: String?, type: String?, from: String?, to: String?, date: String
        )

        /**
         * Works on a single product id and a date string, not on the list filters.
         */
        fun callGetProductsVariableAPI(
                context: Context, model: ProductRestModel,
                id_product: String, currentDate: String
        )

        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetProducts(data: MutableList<Product>)
        fun onSuccessGetProductsVariable(data: MutableList<Product>)
        /**
         * The code lets a receiver branch on the kind of failure, as the View's showErrorMessage
         * does with RestException codes.
         */
        fun onFailedAPI(code: Int, message: String)
    }
}
