/*
 * Runs a product-choosing screen by turning view events into interactor API calls and sending the
 * interactor's results back to the view. onViewCreated reads the "data" boolean extra to set the
 * id filter, tells the view whether to check stock, then loads products. Searches and variant
 * lookups reuse the same interactor and rest model. Results come back through the InteractorOutput
 * callbacks, which either pass lists to the view or show an error.
 */
package id.garnotor.android.feature.choose.productOrderFood

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson

import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel

class ChooseProductPresenter(val context: Context,
                             val view: ChooseProductContract.View
) : BasePresenter<ChooseProductContract.View>(), ChooseProductContract.Presenter, ChooseProductContract.InteractorOutput {

    private var interactor: ChooseProductInteractor = ChooseProductInteractor(this)
    private var restModel: ProductRestModel = ProductRestModel(context)
    /**
     * Holds "" or "1" as set by onViewCreated, so that call should come before loadProducts or
     * searchProduct, or the empty default is sent.
     */
    private var id = ""
    /**
     * Sent as the stock argument of every variant lookup.
     */
    private var haveStok = ""
    private var products = arrayListOf<Product>()
    private var product: Product? = null

    override fun loadProducts() {
        // Does nothing while the view's id is null, so no request is made.
        view.id?.let { interactor.callGetProductsAPI(context, restModel, id, it) }
    }

    /**
     * The variants come back asynchronously through onSuccessGetProductsVariable or onFailedAPI.
     */
    override fun onCheckVariable(id_product: String) {

        if(products.isEmpty()){
            interactor.callGetProductsVariableAPI(context,restModel,id_product,haveStok)
        }else{
            interactor.callGetProductsVariableAPI(context,restModel,id_product,haveStok)
        }

    }

    override fun onSuccessGetProductsVariable(list: List<Product>) {
        if(list.isEmpty()){
            view.showMessage(999, "No product yet")
        }else{
            // Replaced with a new list on each success, so variants from an earlier product don't
            // pile up.
            products = arrayListOf()
            for(data in list){
                val product = Product()
                product.id_product = data.id_product
                product.name_product = data.name_product
                product.img = data.img
                product.codeproduct = data.codeproduct
                product.id_category = data.id_category
                product.name_category = data.name_category
                product.active = data.active
                product.selling_price = data.selling_price
                product.purchase_price = data.purchase_price
                product.stock = data.stock
                product.minimalstock = data.minimalstock
                product.description = data.description
                product.discount = data.discount
                product.posisi = data.posisi
                product.online = data.online
                product.have_stock = data.have_stock
                product.wholesale_price = data.wholesale_price
                product.pricevariant = data.pricevariant
                product.addon = data.addon
                product.inc = data.inc
                products.add(product)
            }

            val json = Gson().toJson(products)
            Log.d("products",json)

            view.openProducts("Product Variant",products,product)
        }
    }

    override fun onViewCreated(intent: Intent) {
        val data = intent.getBooleanExtra("data",true)
        // an empty id loads all products, "1" filters them
        if(data) id = ""
        else id = "1"
        view.checkStockProducts(data)
        loadProducts()
    }

    override fun searchProduct(search: String) {
        // Runs before each search so the new request starts on a fresh disposable in the
        // interactor.
        interactor.onRestartDisposable()
        view.id?.let {
            // A blank query such as "   " reloads the full list with the current id filter instead
            // of searching.
            if (search.isEmpty() || search.isBlank())
                interactor.callGetProductsAPI(context, restModel, id, it)
            else
                interactor.callSearchProductAPI(context, restModel, search, id, it)
        }
    }

    override fun onDestroy() {
        // Should run when the view is destroyed so the interactor can release its resources.
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onSuccessGetProducts(list: List<Product>) {
        view.setProducts(list)
    }

    override fun setSelectedProduct(data: Product) {
        view.onSelected(data)
    }
}
