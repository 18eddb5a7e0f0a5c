/*
 * Holds one check-in record, which the check-in endpoints return as list items; json() serializes
 * it with a new Gson, and Gson leaves out id_customer while it is still null.
 */
package id.garnotor.android.models.checkIn

import com.google.gson.Gson
import java.io.Serializable

class CheckIn : Serializable {
    var id_customer : String? = null
    var name_customer : String? = ""
    var no_invoice : String? = ""
    var route : String? = ""
    var operator : String? = ""
    var date : String? = ""
    var location : String? = ""
    var pax : String? = ""
    var img : String? = ""
    var status : String? = ""
    fun json(): String {
        return Gson().toJson(this)
    }
}
