/*
 * Serializable prepaid product record; every field, price and the two status flags included, is a
 * string defaulting to empty.
 */
package id.garnotor.android.models.pulsaPpob

import java.io.Serializable

/**
 * A prepaid product (credit, data package, PLN token, SMS/phone package) with its price and availability.
 */
class PulsaPpob : Serializable {

    var product_name: String? = ""
    var price: String? = ""
    var desc: String? = ""
    var buyer_product_status: String? = ""
    var seller_product_status: String? = ""
    var gbr: String? = ""
}
