/*
 * Serializable attendance record whose fields are all nullable strings. id_attendance, name_staff
 * and staff start null, while the rest start as empty strings. json() serializes the record with
 * Gson.
 */
package id.garnotor.android.models.slip

import com.google.gson.Gson
import java.io.Serializable

class Absent : Serializable {

    var id_attendance: String? = null
    var name_staff: String? = null
    var staff: String? = null
    var date: String? = ""
    var hour: String? = ""
    var location: String? = ""
    var device: String? = ""
    var status: String? = ""
    var timeattand: String? = ""
    var during: String? = ""
    var done: String? = ""
    var img: String? = ""
    var late: String? = ""
    var overtime: String? = ""
    var overtime2: String? = ""
    var distance: String? = ""

    /**
     * Gson skips fields that are still null, such as an unset id_attendance.
     */
    fun json(): String {
        return Gson().toJson(this)
    }
}
