/*
 * Bundles identity, token, position and device values sent as the request body of both token
 * calls; json renders it with Gson.
 */
package id.garnotor.android.models.user

import com.google.gson.Gson
import java.io.Serializable

class RequestLogout : Serializable {

    var id: String? = null

    var token: String? = null

    var latitude: Double? = null

    var longitude: Double? = null

    var type: String? = null

    var device: String? = null

    var key: String? = null

    fun json() : String{
        return Gson().toJson(this)
    }
}
