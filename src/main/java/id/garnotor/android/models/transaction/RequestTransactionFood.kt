/*
 * Describes the cart of a food or mart delivery. The caller turns it into JSON and passes it as
 * the data string of TransactionRestModel.orderDirectFood, next to the RequestTransaction.
 */
package id.garnotor.android.models.transaction

import id.garnotor.android.models.addOn.AddOn
import java.io.Serializable

/**
 * The food/mart cart on its way to the delivery order: the items (product) and the cart total.
 */
class RequestTransactionFood : Serializable {

    var payment_type: Int? = null
    var total_order: Double? = null
    var product: List<Barang>? = null
    var name_store: String? = null
    var address_store: String? = null

    /**
     * One cart line: product, quantity, unit price, note and chosen add-ons, with the store's
     * receiver and location.
     */
    class Barang : Serializable {
        var id_product: String? = null
        var name_product: String? = null
        var id_store: String? = null
        var receiver: String? = null
        var phonereceiver: String? = null
        var latitude: String? = null
        var longitude: String? = null
        /**
         * A Double, so Gson writes a quantity of two as 2.0, not 2.
         */
        var amount_product: Double? = null
        var new_price: String? = null
        var notes: String? = null
        /**
         * Null means the field is left out of the JSON; an empty list is sent as [].
         */
        var addon: List<AddOn>? = null
    }
}
