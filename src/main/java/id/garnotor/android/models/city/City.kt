/*
 * Holds one city id and name; json() serializes it with Gson.
 */
package id.garnotor.android.models.city

import com.google.gson.Gson
import java.io.Serializable

class City : Serializable {
    var id_city : String? = null
    var name_city : String? = ""
    fun json(): String {
        return Gson().toJson(this)
    }
}
