/*
 * Holds one type record with an id, name and code; json() serializes it with Gson.
 */
package id.garnotor.android.models.city

import com.google.gson.Gson
import java.io.Serializable

class Type : Serializable {
    var id_type : String? = null
    var name_type : String? = ""
    var code_type : String? = ""
    fun json(): String {
        return Gson().toJson(this)
    }
}
