/*
 * Serializable record of product_name, price and desc; price is text, empty by default.
 */
package id.garnotor.android.models.pulsaPpob

import java.io.Serializable

/**
 * One PPOB product of a group.
 */
class DetailPpob : Serializable {

    var product_name: String? = ""
    var price: String? = ""
    var desc: String? = ""
}
