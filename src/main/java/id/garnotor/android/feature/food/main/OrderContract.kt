/*
 * Defines the parts of the food order screen and how they talk. The View shows dialogs, pages and
 * cart rows, and reports user input. The Presenter holds the cart logic and turns that input into
 * View updates and Interactor requests. The Interactor runs the network calls and returns their
 * results through InteractorOutput, one success method for each call plus onFailedAPI. addCart,
 * updateCart, deleteCart and deleteCartAll on the View are the calls the Presenter uses to change
 * the rows shown.
 */
package id.garnotor.android.feature.food.main

import android.content.Context
import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.addOn.AddOn
import id.garnotor.android.models.addOn.AddOnRestModel
import id.garnotor.android.models.cartFood.Cart
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.transaction.RequestTransactionFood

interface OrderContract {

  interface View : BaseViewImpl {
    fun openScanPage()
    fun openSuccessPage(message: String)
    fun openNoteDialog(cart: Cart, pos: Int)
    fun openCountDialog(cart: Cart, pos: Int)
    fun openAddOn(title: String, list: MutableList<AddOn>, selected: AddOn?, id: Int?)
    fun openChooseProduct()
    /**
     * Both product pickers take a title, the candidate list and the current choice, which may be
     * null.
     */
    fun openProducts(title: String, items: MutableList<Product>, selectedProducts: Product?)
    fun openDetailProducts(title: String, items: MutableList<Product>, selectedProducts: Product?)

    fun setCartText(count: String)
    fun getTotalValue(): Double
    fun sendData(data: RequestTransactionFood)
    fun onData(name: String, phone: String, email: String, desc: String, dataFood: RequestTransactionFood, paymentMethod: String, totalPrice: String, user_paid: String)
    fun onSelected2(selectedProducts: Product)
    fun addCart(data: Cart)
    fun updateCart(data: Cart, position: Int)
    fun deleteCart(position: Int)
    fun deleteCartAll()
    fun showErrorView(status: String)
    fun showContentView()
    fun showMessage(code: Int, status: String?)
  }

  interface Presenter : BasePresenterImpl<View> {
    fun onViewCreated(intent: Intent)
    fun checkCart(data: Product)
    fun addCart(data: Product)
    fun countCart()
    fun getCartsSize(): Int
    fun checkTunai()
    fun onCheckDetail(idProduct: String)
    fun onCheckVariable(cart: Cart, pos: Int)
    fun onCheckVariable2(idProduct: String)
    fun setSelectedProduct(selectedProduct: AddOn, position: Int)
    fun setSelectedProduct2(selectedProduct: Product)
    fun increaseCart(data: Cart, pos: Int)
    fun decreaseCart(data: Cart, pos: Int)
    fun updateCart(data: Cart, position: Int)
    fun deleteCart(data: Cart, position: Int)
    fun onDestroy()
  }

  /**
   * In OrderInteractor, onFailedAPI receives the RestException code, or 999 for any other error.
   */
  interface InteractorOutput : BaseInteractorOutputImpl {
    fun onFailedAPI(code: Int, status: String)
    fun onSuccessGetAddon(items: List<AddOn>)
    fun onSuccessGetProductsVariable(items: List<Product>)
    fun onSuccessGetProductsDetail(items: List<Product>)
  }

  interface Interactor : BaseInteractorImpl {
    /**
     * Each call takes a Context, which OrderInteractor uses to read the session token.
     */
    fun callGetAddonAPI(context: Context, addOnRestModel: AddOnRestModel, name: String, id: Int)
    fun callGetProductsVariableAPI(context: Context, productRest: ProductRestModel, idBarcode: String, idVariable: String)
    fun callGetProductsDetailAPI(context: Context, productRest: ProductRestModel, idBarcode: String)
    /**
     * Disposes every running call; onRestartDisposable must run before new calls can deliver
     * results again.
     */
    fun onDestroy()
    fun onRestartDisposable()
  }

}
