/*
 * Holds one item from the posting endpoints as Gson reads it. No field has a serialized-name
 * annotation, so each field name must equal its JSON key exactly, such as coment and mylike.
 */
package id.garnotor.android.models.chat

import com.google.gson.Gson
import java.io.Serializable

class Chat : Serializable {
    var id: String? = null
    var name: String? = null
    var detail: String? = ""
    var img: String? = ""
    var detail_images: String? = ""
    var date: String? = ""
    var status: String? = ""

    var like: String? = ""
    var coment: String? = ""

    var mylike: Int? = 0

    fun json(): String {
        return Gson().toJson(this)
    }
}
