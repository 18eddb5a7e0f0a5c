/*
 * Holds one store type as a serializable bean, filled by set and rendered to JSON with Gson by
 * json.
 */
package id.garnotor.android.models.typestore

import com.google.gson.Gson
import java.io.Serializable

class TypeStore : Serializable {

    var id_typestore: String? = null

    var name: String? = ""

    var detail: String? = ""

    var inc: String? = "0"

    /**
     * Leaves detail untouched; increment is stored in inc.
     */
    fun set(id_typestore : String, name: String,increment: String){
        this.id_typestore = id_typestore
        this.name = name
        this.inc = increment
    }
    fun json() : String{
        return Gson().toJson(this)
    }
}
