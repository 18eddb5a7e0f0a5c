/*
 * Serializable store product. Prices, stock and discount are strings defaulting to "0", text
 * fields default to empty, and the nested pricevariant and addon lists start as null.
 */
package id.garnotor.android.models.productFood

import id.garnotor.android.models.addOn.AddOn
import id.garnotor.android.models.priceVariant.PriceVariant
import java.io.Serializable

/**
 * A product of a store (food, mart, pharmacy, service). Prices and stock are numeric strings.
 * have_stock "1" means stock limits the quantity; pricevariant holds the quantity price tiers and
 * addon the add-ons. posisi is true for a product that goes straight into the cart when the order
 * screen opens.
 */
class Product : Serializable {

    var id_product: String? = ""
    var name_product: String? = ""
    var img: String? = ""
    var selling_price: String? = "0"
    var purchase_price: String? = "0"
    var wholesale_price: String? = "0"
    var stock: String? = "0"
    var have_stock: String? = "0"
    var minimalstock: String? = "0"
    var alertstock: String? = ""
    var unit: String? = ""
    var description: String? = ""
    var codeproduct: String? = ""
    var id_category: String? = ""
    var name_category: String? = ""
    var id_master: String? = "0"
    var active: String? = ""
    var discount: String? = "0"
    var online: String? = ""
    var inc: String? = ""
    /**
     * posisi is a Boolean here, unlike the string fields around it.
     */
    var posisi: Boolean? = false
    /**
     * Both the list and its entries are nullable, so each tier needs a null check.
     */
    var pricevariant: List<PriceVariant?>? = null
    /**
     * Starts null, not empty, so callers must treat null as no add-ons.
     */
    var addon: List<AddOn>? = null
    var id_store: String? = ""
    var name_store: String? = ""
    var receiver: String? = ""
    var phonereceiver: String? = ""
    var latitude: String? = ""
    var longitude: String? = ""
    var item: String? = ""
    var packages: String? = ""
}
