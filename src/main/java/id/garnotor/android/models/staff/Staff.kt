/*
 * Serializable contact record; every field is a nullable string, with chat defaulting to "0" and
 * the others to empty.
 */
package id.garnotor.android.models.staff

import java.io.Serializable

/**
 * A contact of the chat list or a courier.
 */
class Staff : Serializable {

    var id_staff: String? = ""
    var phone_number: String? = ""
    var full_name: String? = ""
    var img: String? = ""
    var detail: String? = ""
    var chat: String? = "0"
    var last_chat: String? = ""
}
