/*
 * Holds a user profile answer. Every field is a nullable String defaulting to empty, saldo
 * included.
 */
package id.garnotor.android.models.user

import com.google.gson.Gson
import java.io.Serializable

/**
 * Profile of the logged-in account or of a store owner.
 */
class User : Serializable {

    var id_staff: String? = ""
    var full_name: String? = ""
    var level: String? = ""
    var phone_number: String? = ""
    var email: String? = ""
    var img: String? = ""
    var subdomain: String? = ""
    var name_store: String? = ""
    var userpanel: String? = ""
    var address: String? = ""
    var saldo: String? = ""
    var location: String? = ""

    /**
     * Gson keeps fields that are empty strings and drops fields that are null.
     */
    fun json(): String {
        return Gson().toJson(this)
    }
}
