/*
 * Holds one price variant for Gson. minimal and price are kept as strings that default to "0", and
 * id_pricevariant starts null.
 */
package id.garnotor.android.models.priceVariant

import com.google.gson.Gson
import java.io.Serializable

class PriceVariant : Serializable{
    var id_pricevariant: String? = null
    var id_product: String? = "0"
    var name: String? = ""
    var detail: String? = ""
    var minimal: String? = "0"
    var price: String? = "0"

    fun json(): String {
        return Gson().toJson(this)
    }
}
