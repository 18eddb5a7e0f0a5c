/*
 * Holds the login answer. json() turns the whole object into JSON with a new Gson, so it can be
 * stored as one string.
 */
package id.garnotor.android.models.user

import com.google.gson.Gson
import java.io.Serializable

/**
 * Login answer: key is the session token, the rest are the store settings kept in AppSession.
 */
class Login : Serializable {

    var key: String? = ""
    var currency: String? = ""
    var typestore: String? = ""
    var decimal: String? = ""
    var id_store: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
