/*
 * Holds one history entry, serializable and convertible to JSON with Gson.
 */
package id.garnotor.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

class DetailHistory : Serializable {

    /**
     * Numeric values come as strings; nominal and stock default to "0" when the JSON omits them,
     * unlike the text fields that stay null.
     */
    var nominal: String? = "0"
    var stock: String? = "0"
    var by: String? = null
    var date: String? = null
    var detail: String? = null
    var img: String? = null
    var name_product: String? = null
    var name_store: String? = null
    var status: String? = null
    var unit: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
