/*
 * Serializable add-on record whose fields are all nullable strings. Amount-like fields such as
 * nominal, price, number and posisi default to "0", and the rest default to empty strings.
 */
package id.garnotor.android.models.addOn

import java.io.Serializable

/**
 * An add-on of a product (extra topping, side, ...). nominal is its extra price; status "1" once
 * it is chosen for a cart line, "0" before; number is its position in the product's add-on list.
 */
class AddOn : Serializable {

    var id_addon: String? = ""
    var id_product: String? = ""
    var name_addon: String? = ""
    var nominal: String? = "0"
    var name: String? = ""
    var price: String? = "0"
    var number: String? = "0"
    var type: String? = ""
    var inc: String? = ""
    var posisi: String? = "0"
    var status: String? = "0"
}
