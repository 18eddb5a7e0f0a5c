/*
 * Holds one price entry for Gson: id and id_price start null, the other strings start empty, and
 * distance starts at zero.
 */
package id.garnotor.android.models.price

import com.google.gson.Gson
import java.io.Serializable

class Price : Serializable {
    var id: String? = null
    var id_price: String? = null
    var name_price: String? = ""
    var nominal: String? = ""
    var basic_price: String? = ""
    var initial: String? = ""
    var distance: Int? = 0

    fun json(): String {
        return Gson().toJson(this)
    }
}
