/*
 * Serializable record of one bookable item. Every field is a nullable string: numeric ones
 * (id_master, prices, stock, have_stock, minimalstock, discount) default to "0" and the rest to
 * empty.
 */
package id.garnotor.android.models.product

import java.io.Serializable

/**
 * A bookable product of the ticket-style picker: a seat or a car on a route, with stock as the
 * places left (have_stock "0": not counted). type tells which ("seat" or "car"); hour is the
 * departure time; plate/year/capacity/transition/travel describe the car.
 */
class Product : Serializable {

    var id_product: String? = ""
    var id_master: String? = "0"
    var name_product: String? = ""
    var img: String? = ""
    var codeproduct: String? = ""
    var id_category: String? = ""
    var name_category: String? = ""
    var active: String? = ""
    /**
     * Prices are strings, so any arithmetic on them has to parse them first.
     */
    var selling_price: String? = "0"
    var purchase_price: String? = "0"
    var wholesale_price: String? = "0"
    var stock: String? = "0"
    var have_stock: String? = "0"
    var minimalstock: String? = "0"
    var unit: String? = ""
    var description: String? = ""
    var discount: String? = "0"
    var online: String? = ""
    var inc: String? = ""
    var posisi: String? = ""
    var type: String? = ""
    var hour: String? = ""
    var plate: String? = ""
    var year: String? = ""
    var capacity: String? = ""
    var transition: String? = ""
    var travel: String? = ""
}
