/*
 * Holds one commission entry, serializable and convertible to JSON with Gson.
 */
package id.garnotor.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

class DetailCOmmision : Serializable {

    /**
     * Defaults to "0" so a missing amount reads as zero.
     */
    var amount: String? = "0"
    var date: String? = null
    var detail: String? = null
    var status: String? = null
    var type: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
