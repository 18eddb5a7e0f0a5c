/*
 * Acts as the presenter of a product picker: it reads filter values from the view, asks
 * ChooseProductInteractor for products, and passes results or errors back to the view through the
 * InteractorOutput callbacks. onViewCreated must run first, because it sets the id that later list
 * and search requests send. A variant lookup copies the returned products into a new list and
 * hands it to the view to show as "Product Variant".
 */
package id.garnotor.android.feature.choose.productOrder

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson

import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.product.Product
import id.garnotor.android.models.product.ProductRestModel

class ChooseProductPresenter(val context: Context, val view: ChooseProductContract.View) : BasePresenter<ChooseProductContract.View>(),
        ChooseProductContract.Presenter, ChooseProductContract.InteractorOutput {
    private var interactor: ChooseProductInteractor
    private var restModel: ProductRestModel
    private var product: Product? = null
    /**
     * Set only in onViewCreated: "" when the intent's "data" flag is true or absent, "1" when it
     * is false. It is sent with every list and search request.
     */
    private var id: String = ""
    private var haveStok: String = ""
    private var products: ArrayList<Product> = arrayListOf()

    init {
        this.interactor = ChooseProductInteractor(this)
        this.restModel = ProductRestModel(context)
    }

    /**
     * The view's type, from, to and date getters must all return non-null, or the !! casts throw
     * before any request is made.
     */
    override fun loadProducts() {
        val type = view.getType()
        val from = view.getFrom()
        val to = view.getTo()
        val date = view.getDate()
        interactor.callGetProductsAPI(context, restModel, id, type!!, from!!, to!!, date!!)
    }

    /**
     * Requests the variants of the tapped product, sending haveStok with the request.
     */
    override fun onCheckVariable(id_product: String) {
        if (products.isEmpty()) {
            this.interactor.callGetProductsVariableAPI(this.context, this.restModel, id_product, this.haveStok)
        } else {
            interactor.callGetProductsVariableAPI(context, restModel, id_product, this.haveStok)
        }
    }

    /**
     * An empty result shows a message with code 999 instead of opening anything.
     */
    override fun onSuccessGetProductsVariable(list: MutableList<Product>) {
        if (list.isEmpty())
            view.showMessage(999, "No product yet")
        else {
            // A new list is built on each call, so variants from an earlier lookup never carry
            // over.
            this.products = arrayListOf()
            list.forEach {
                val product = Product()
                product.id_product = it.id_product
                product.name_product = it.name_product
                product.img = it.img
                product.codeproduct = it.codeproduct
                product.id_category = it.id_category
                product.name_category = it.name_category
                product.active = it.active
                product.selling_price = it.selling_price
                product.purchase_price = it.purchase_price
                product.stock = it.stock
                product.minimalstock = it.minimalstock
                product.description = it.description
                product.discount = it.discount
                product.posisi = it.posisi
                product.online = it.online
                product.have_stock = it.have_stock
                product.wholesale_price = it.wholesale_price
                product.inc = it.inc
                this.products.add(product)
            }

            Log.d("products", Gson().toJson(this.products))

            this.view.openProducts("Product Variant", this.products, this.product)
        }
    }

    override fun onViewCreated(intent: Intent) {
        val data = intent.getBooleanExtra("data", true)
        // Must be assigned before loadProducts below, since that call sends id. For example,
        // "data" = false gives id "1".
        id = if(data) "" else "1"
        view.checkStockProducts(data)
        loadProducts()
    }

    override fun searchProduct(search: String) {
        // The interactor is reset before a new request is issued.
        interactor.onRestartDisposable()
        val type = view.getType()
        val from = view.getFrom()
        val to = view.getTo()
        val date = view.getDate()
        // A blank query such as "  " fails the isBlank check and reloads the full list instead of
        // searching.
        if(search.isNotEmpty() && !search.isBlank())
            interactor.callSearchProductAPI(context, restModel, search, id, type!!, from!!, to!!, date!!)
        else interactor.callGetProductsAPI(context, restModel, id, type!!, from!!, to!!, date!!)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGetProducts(list: MutableList<Product>) {
        view.setProducts(list)
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun setSelectedProduct(data: Product) {
        view.onSelected(data)
    }
}
