/*
 * Holds one job entry's invoice, note, operator and status as strings, serializable and
 * convertible to JSON with Gson.
 */
package id.garnotor.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

class DetailJob : Serializable {

    var date: String? = null
    var no_invoice: String? = null
    var note: String? = null
    var operator: String? = null
    var status: String? = null

    fun json(): String {
        return Gson().toJson(this)
    }
}
