/*
 * Serializable seat record; json() turns it into a JSON string with Gson, which leaves null fields
 * such as unset ids out.
 */
package id.garnotor.android.models.seat

import com.google.gson.Gson
import java.io.Serializable

class Seat : Serializable {

    var id_car: String? = null
    var id_seat: String? = null
    var name_seat: String? = ""
    var status: String? = ""
    var price: String? = "0"
    var session: String = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
