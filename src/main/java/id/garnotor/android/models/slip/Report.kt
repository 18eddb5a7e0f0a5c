/*
 * Serializable per-person report record, built only from nullable strings and turned into JSON
 * with Gson by json().
 */
package id.garnotor.android.models.slip

import com.google.gson.Gson
import java.io.Serializable

class Report : Serializable {

    var id_attendance: String? = null
    var key: String? = null
    var email: String? = null
    var full_name: String? = ""
    var phone_number: String? = ""
    var address: String? = ""

    var period: String? = ""
    var part: String? = ""
    var id_store: String? = ""
    var name_store: String? = ""
    /**
     * The counts, from ontime through presence, are strings that default to "0", so callers must
     * parse them before doing arithmetic.
     */
    var ontime: String? = "0"
    var late: String? = "0"
    var notpresent: String? = "0"
    var overtime: String? = "0"
    var assign: String? = "0"
    var proses: String? = "0"
    var finish: String? = "0"
    var presence: String? = "0"

    fun json(): String {
        return Gson().toJson(this)
    }
}
