/*
 * Holds one order record's fields as nullable values with empty or zero defaults, and turns itself
 * into a JSON string with Gson.
 */
package id.garnotor.android.models.order

import com.google.gson.Gson
import java.io.Serializable

class Order : Serializable{
    var id_order: Int? = 0
    var title: String? = ""
    var detail: String? = ""
    var desc: String? = ""
    var img: String? = ""
    var status: String? = ""
    var type: String? = ""
    var departure: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
