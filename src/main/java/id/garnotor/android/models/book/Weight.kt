/*
 * Serializable holder for a weight option; json() serializes its four fields with a fresh Gson.
 */
package id.garnotor.android.models.book

import com.google.gson.Gson
import java.io.Serializable

class Weight : Serializable {

    var id_weight: String? = null
    var name_weight: String? = ""
    var detail : String? = ""
    var fee : String? = ""

    fun json() : String {
        return Gson().toJson(this)
    }

}
