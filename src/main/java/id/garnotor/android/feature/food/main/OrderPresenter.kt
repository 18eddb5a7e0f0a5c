/*
 * Keeps an in-memory food cart, one Cart per product id, and turns it into a cash transaction
 * request. Cart events from the view (add, increase, decrease, delete, add-on selection) change
 * the carts map and then call countCart, which recomputes the total and sends it back to the view.
 * Product detail, variant and add-on lookups go through OrderInteractor, whose results return
 * through the InteractorOutput callbacks; those callbacks copy the data into fresh lists before
 * opening the matching view. onViewCreated must run first, since it resets the cart and sets up
 * the camera permission callback.
 */
package id.garnotor.android.feature.food.main

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.addOn.AddOn
import id.garnotor.android.models.addOn.AddOnRestModel
import id.garnotor.android.models.cartFood.Cart
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.productFood.ProductRestModel
import id.garnotor.android.models.transaction.RequestTransactionFood
import id.garnotor.android.utils.AppConstant
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as the view's presenter and as the interactor's output, so both API results and screen
 * events land on the same cart state.
 */
class OrderPresenter(
    val context: Context,
    val view: OrderContract.View
) : BasePresenter<OrderContract.View>(), OrderContract.Presenter, OrderContract.InteractorOutput {
    private var interactor: OrderInteractor = OrderInteractor(this)
    private var productRestModel: ProductRestModel = ProductRestModel(context)
    private var addonRestModel: AddOnRestModel = AddOnRestModel(context)
    /**
     * Keyed by product id_product; each Cart keeps its quantity as a Double in count.
     */
    private var carts: HashMap<String, Cart> = HashMap()
    private var cameraPermission: PermissionCallback? = null
    private var addons: ArrayList<AddOn> = ArrayList()
    private var products: ArrayList<Product> = ArrayList()
    private var haveStok: String = ""
    /**
     * Product passed in by the launching intent; the detail and variant views receive it as the
     * current selection.
     */
    private var product: Product? = null
    private var addon: AddOn? = null
    override fun onViewCreated(intent: Intent) {
        // The safe cast leaves product null when the extra is missing or is not a Product, and
        // then no starting cart entry is made.
        product = (intent.getSerializableExtra("data") as? Product)
        // On failure a message with code 999 explains the camera reason; on success the scan page
        // opens.
        cameraPermission = object : PermissionCallback {
            override fun onFailed() {
                view.showMessage(999, context.getString(R.string.reason_permission_camera))
            }

            override fun onSuccess() {
                view.openScanPage()
            }
        }
        // Clearing here means the cart starts with at most the launch product.
        carts = HashMap()
        product?.let { checkCart(it) }
        // This runs even when nothing was added, so an empty cart still shows "0" and the
        // empty-state view.
        countCart()
    }

    /**
     * stock is parsed before any branch, so it must hold a number even for products that do not
     * track stock. For an existing entry the count goes up by one; when have_stock is "1" the new
     * count may not pass stock. For example, stock "3" and count 3.0 gives 4.0 > 3.0, so only the
     * "Max Stock" message is shown.
     */
    override fun addCart(product: Product) {
        val digit = AppConstant.DECIMAL.decimalData
        val stock = product.stock!!.toDouble()
        if (carts.containsKey(product.id_product)) {
            val cart = carts[product.id_product]
            val cart_store = carts[product.id_store]
            val count = cart!!.count!! + 1
            if (product.have_stock == "1") {
                if (count <= stock) {
                    cart.count = count
                    cart.id_store = cart_store.toString()
                    view.addCart(cart)
                } else {
                    // Under the "No Decimal" setting, in a locale whose grouping separator is a
                    // comma, 12500.0 is formatted as "12,500" and shown as "12.500".
                    if(digit == "No Decimal"){
                        view.showMessage(999, "Max Stock " + DecimalFormat("#,###,###").format(stock).replace(",", "."))
                    }else {
                        view.showMessage(999, "Max Stock " + stock)
                    }
                }
            }else {
                cart.count = count
                cart.id_store = cart_store.toString()
                view.addCart(cart)
            }
        } else {
            // have_stock "0" adds the product at count 1 whatever its stock. Otherwise a new entry
            // needs stock above zero.
            if("0" == product.have_stock){
                val cart = Cart()
                cart.product = product
                cart.count = 1.0
                carts[product.id_product!!] = cart
                view.addCart(cart)
            } else if (stock > 0) {
                val cart = Cart()
                cart.product = product
                cart.count = 1.0
                carts[product.id_product!!] = cart
                view.addCart(cart)
            } else {
                view.showMessage(999, "Product stock is empty")
            }
        }
        countCart()
    }

    override fun getCartsSize(): Int {
        return carts.size
    }

    /**
     * The add-on's id_product finds the cart and its number is the index into that product's addon
     * list. The running add-on total is the stored nominal_addon plus this add-on's nominal:
     * "2000" and "3000" give 5000.0, stored as the string "5000.0".
     */
    override fun setSelectedProduct(product: AddOn, position: Int) {
        val cartID = product.id_product
        val adnId = product.number
        if (carts.containsKey(cartID)) {
            val cart = carts[cartID]!!
            val nominalnya: Double? = cart.nominal_addon?.toDouble()
            val hasil: Double? = if (nominalnya != null) {
                val nilai_nominal_addon: Double = product.nominal?.toDouble()!!
                nilai_nominal_addon + nominalnya
            } else {
                null
            }
            val status = cart.product!!.addon?.get(adnId!!.toInt())?.status

            Log.d("id_addonnya", adnId.toString())

            // the add-on is marked as selected before its previous status is checked
            cart.product!!.addon?.get(adnId!!.toInt())?.status = "1"
            val name = cart.product!!.addon?.get(adnId!!.toInt())?.name
            val nominal = cart.product!!.addon?.get(adnId!!.toInt())?.nominal

            // A previous status of 0 means the add-on was not chosen before. In that case a line
            // "- name (+nominal)" is appended to the note and the new total is saved.
            if (status!!.toInt() == 0) {
                cart.note = cart.note.toString()+ "- " + name + " (+"+ nominal +")\n"
                cart.nominal_addon = hasil.toString()
                carts[cartID!!] = cart
                view.updateCart(cart, position)
                countCart()
            } else {
                view.showMessage(999, "Add On Already selected")
            }
        }

    }

    /**
     * Goes through checkCart, so only a product whose posisi is true reaches the cart.
     */
    override fun setSelectedProduct2(product: Product) {
        Log.d("dataaddon", Gson().toJson(product))
        checkCart(product)

    }

    /**
     * Replaces the stored cart only when its product id is already present; unknown ids are
     * ignored.
     */
    override fun updateCart(product: Cart, position: Int) {
        val cartID = product.product!!.id_product
        if (carts.containsKey(cartID)) {
            carts[cartID!!] = product
            carts[cartID]?.let { view.updateCart(it, position) }
            countCart()
        }
    }

    /**
     * Works on the stored cart found by product id, not on the passed object. The stock limit is
     * checked before anything changes, so a refused step leaves the cart untouched.
     */
    override fun increaseCart(product: Cart, pos: Int) {
        var received : String? = null
        val cartID = product.product!!.id_product
        if (carts.containsKey(cartID)) {
            val cart = carts[cartID]
            val product = cart!!.product!!

            val pricevariant = product.pricevariant
            val countcart = cart.count!!

            val hasil = countcart + 1   //itu adalah qty 1
            if (product.have_stock == "1" && hasil > product.stock!!.toDouble()) {
                view.showMessage(999, "Max Stock " + product.stock)
                return
            }
            // The tiers are walked in list order, and each one whose minimal is at most the new
            // count overwrites new_price, so the last match wins. With tiers (1, 10000) and (5,
            // 9000), a count of 5 sets new_price to "9000".
            for (i in pricevariant!!.indices) {
                var harga: String? = null
                if (product.pricevariant != null && product.pricevariant!![i] != null) {
                    harga = product.pricevariant!![i]?.minimal
                }

                if (hasil >= harga!!.toDouble()) {
                    received = product.pricevariant?.get(i)?.price
                    cart.new_price = received
                    Log.d("Harga", hasil.toString() + harga + received)
                } else {
                    Log.d("Harga2", hasil.toString() + harga)
                }

            }
            cart.count = hasil
            carts[cartID!!] = cart
            view.updateCart(cart, pos)
            countCart()
        }
    }

    /**
     * Applies the same tier walk to the lowered count, so the price can fall back to a tier for a
     * smaller quantity.
     */
    override fun decreaseCart(product: Cart, pos: Int) {
        var received : String? = null
        val cartID = product.product!!.id_product
        if (carts.containsKey(cartID)) {
            val cart = carts[cartID]
            val produkList = cart!!.product!!
            val countcart = cart.count!!

            val hasil = countcart - 1
            // A count already at zero is left as it is.
            if (hasil < 0)
                return
            for (i in produkList.pricevariant!!.indices) {
                var harga: String? = null
                if (produkList.pricevariant != null && produkList.pricevariant!![i] != null)
                    harga = produkList.pricevariant!![i]?.minimal
                if (hasil >= harga!!.toDouble()) {
                    received = produkList.pricevariant?.get(i)?.price
                    cart.new_price = received
                    Log.d("Harga", hasil.toString() + harga + received)
                } else {
                    Log.d("Harga2", hasil.toString() + harga)
                }
            }
            // Reaching zero removes the entry through deleteCart, which already recounts, so the
            // method returns early.
            if (hasil == 0.0) {
                deleteCart(product, pos)
                return
            }
            cart.count = hasil
            carts[cartID!!] = cart
            view.updateCart(cart, pos)
            countCart()
        }
    }

    /**
     * The entry is removed by product id; position is used only to tell the view which row to
     * drop.
     */
    override fun deleteCart(product: Cart, position: Int) {
        carts.remove(product.product!!.id_product)
        view.deleteCart(position)
        countCart()
    }

    /**
     * Products whose posisi is not true are ignored.
     */
    override fun checkCart(product: Product) {
        if(product.posisi == true){
            addCart(product)
        }
    }

    /**
     * The result arrives in onSuccessGetProductsDetail or in onFailedAPI.
     */
    override fun onCheckDetail(idProduct: String) {
        if (products.isEmpty()) {
            interactor.callGetProductsDetailAPI(context, productRestModel, idProduct)
        } else {
            interactor.callGetProductsDetailAPI(context, productRestModel, idProduct)
        }
    }

    /**
     * The add-on list for this product comes back through onSuccessGetAddon.
     */
    override fun onCheckVariable(product: Cart, pos: Int) {
        interactor.callGetAddonAPI(context, addonRestModel, product.product?.id_product!!, pos)
    }

    override fun onCheckVariable2(idProduct: String) {
        if (products.isEmpty()) {
            interactor.callGetProductsVariableAPI(context, productRestModel, idProduct,haveStok)
        } else {
            interactor.callGetProductsVariableAPI(context, productRestModel, idProduct,haveStok)
        }
    }

    /**
     * The total is read from the view rather than recomputed here, and the item list comes from
     * the barang getter.
     */
    override fun checkTunai() {
        val hargaTotal = view.getTotalValue();
        val orderRequest = RequestTransactionFood()
        orderRequest.payment_type = 1
        orderRequest.total_order = hargaTotal
        orderRequest.product = barang
        view.sendData(orderRequest)
    }

    /**
     * Each cart adds count × unit price + its add-on nominal, so add-ons are counted once per
     * line, not per unit. The unit price is selling_price when new_price is 0, otherwise
     * new_price. Example: count 2, selling "15000", new_price "0", nominal_addon "3000" gives
     * 33000.0. Both new_price and nominal_addon must hold numbers for every cart.
     */
    override fun countCart() {
        val digit = AppConstant.DECIMAL.decimalData
        if (carts.size == 0) {
            view.setCartText("0")
            view.showErrorView("Click the Add button above to select the menu")
            return
        }
        var price = 0.0
        var count = 0.0
        for (cart in carts.values) {
            count += cart.count!!
            val sellingPrice: Double = cart.product!!.selling_price!!.toDouble()
            val nominal: Double? = cart.nominal_addon?.toDouble() //add on nominal
            Log.d("no_invoice", nominal.toString())
            val new_price = cart.new_price?.toDouble()
            price += if (new_price != null && new_price == 0.0)
                cart.count!! * sellingPrice + nominal!!
            else
                cart.count!! * new_price!! + nominal!!
        }
        // The summed quantity is only compared here; the cart text always shows the price total,
        // formatted by the decimal setting.
        if (count > 99) {
            if(digit == "No Decimal"){
                view.setCartText(
                    AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(price).replace(",", "."))
            }else {
                view.setCartText(AppConstant.CURRENCY.currencyData + price)
            }

        } else {
            if(digit == "No Decimal"){
                view.setCartText(
                    AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(price).replace(",", "."))
            }else {
                view.setCartText(AppConstant.CURRENCY.currencyData + price)
            }
        }
        view.showContentView()
    }

    /**
     * Each add-on is copied with type set to "header". The first item's posisi is parsed as an Int
     * and passed to the add-on view as its count.
     */
    override fun onSuccessGetAddon(data: List<AddOn>) {
        if (data.isEmpty()) {
            view.showMessage(999, "No product yet")
            return
        }

        addons = ArrayList()
        for (i in data.indices) {
            val dataSementara = AddOn()
            dataSementara.id_addon = data[i].id_addon
            dataSementara.id_product = data[i].id_product
            dataSementara.name_addon = data[i].name_addon
            dataSementara.nominal = data[i].nominal
            dataSementara.name = data[i].name
            dataSementara.price = data[i].price
            dataSementara.number = data[i].number
            dataSementara.type = "header"
            dataSementara.inc = data[i].inc
            addons.add(dataSementara)
        }
        val count_addon = data[0].posisi!!
        Log.d("addon", count_addon)
        view.openAddOn("Add On", addons, addon, count_addon.toInt())

    }



    /**
     * Replaces products with copies that carry only the fields the detail view needs.
     */
    override fun onSuccessGetProductsDetail(data: List<Product>) {
        if (data.isEmpty()) {
            view.showMessage(999, "No Data yet")
            return
        }
        products = ArrayList()
        for (i in data.indices) {
            val dataSementara = Product()
            dataSementara.id_product = data[i].id_product
            dataSementara.name_product = data[i].name_product
            dataSementara.img = data[i].img
            dataSementara.selling_price = data[i].selling_price
            dataSementara.purchase_price = data[i].purchase_price
            dataSementara.stock = data[i].stock
            dataSementara.description = data[i].description
            products.add(dataSementara)
        }
        Log.d("products", Gson().toJson(products))
        view.openDetailProducts("Detail Produk", products, product)
    }

    /**
     * Unlike the detail copy, this one also carries stock flags, price tiers and add-ons, which
     * the cart methods later rely on.
     */
    override fun onSuccessGetProductsVariable(data: List<Product>) {
        if (data.isEmpty()) {
            view.showMessage(999, "No product yet")
            return
        }
        products = ArrayList()
        for (i in data.indices) {
            val dataSementara = Product()
            dataSementara.id_product = data[i].id_product
            dataSementara.name_product = data[i].name_product
            dataSementara.img = data[i].img
            dataSementara.codeproduct = data[i].codeproduct
            dataSementara.id_category = data[i].id_category
            dataSementara.name_category = data[i].name_category
            dataSementara.active = data[i].active
            dataSementara.alertstock = data[i].alertstock
            dataSementara.selling_price = data[i].selling_price
            dataSementara.purchase_price = data[i].purchase_price
            dataSementara.stock = data[i].stock
            dataSementara.minimalstock = data[i].minimalstock
            dataSementara.description = data[i].description
            dataSementara.discount = data[i].discount
            dataSementara.posisi = data[i].posisi
            dataSementara.online = data[i].online
            dataSementara.have_stock = data[i].have_stock
            dataSementara.wholesale_price = data[i].wholesale_price
            dataSementara.pricevariant = data[i].pricevariant
            dataSementara.addon = data[i].addon
            dataSementara.inc = data[i].inc
            products.add(dataSementara)
        }
        Log.d("products", Gson().toJson(products))
        view.openProducts("Product Variant", products, product)
    }


    /**
     * The loading dialog is hidden first, so the error message is not left behind a spinner.
     */
    override fun onFailedAPI(code: Int, message: String) {
        view.hideLoadingDialog()
        view.showMessage(code, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Builds one Barang per cart entry in the HashMap's iteration order. A new_price of "0" falls
     * back to the product's selling_price, and an empty note falls back to the product's item
     * field.
     */
    private val barang: List<RequestTransactionFood.Barang>
        private get() {
            val barangs = ArrayList<RequestTransactionFood.Barang>()
            if (carts.size == 0)
                return barangs
            for (cart in carts.values) {
                val barang = RequestTransactionFood.Barang()
                barang.id_product = cart.product?.id_product
                barang.name_product = cart.product?.name_product
                barang.id_store = cart.product?.id_store
                barang.id_store = cart.product?.id_store
                barang.receiver = cart.product?.receiver
                barang.phonereceiver = cart.product?.phonereceiver
                barang.latitude = cart.product?.latitude
                barang.longitude = cart.product?.longitude
                barang.amount_product = cart.count
                barang.new_price = if (cart.new_price == "0") cart.product?.selling_price!! else cart.new_price.toString()
                barang.notes = if (cart.note == "") cart.product?.item else cart.note.toString()
                barang.addon = cart.product?.addon
                //itu array yang isinya id n price n quantity buat ngirim ke serve

                barangs.add(barang)
            }
            return barangs
        }
}
