/*
 * Holds a chat response made of one Info header and a list of Data rows, which Gson fills from the
 * info and data keys. set() fills both at once, and json() serializes the whole tree.
 */
package id.garnotor.android.models.chat

import com.google.gson.Gson
import java.io.Serializable

class DetailChat : Serializable {
    var data: List<Data>? = null
    var info: Info? = null

    fun set(info: Info, data: List<Data>) {
        this.info = info
        this.data = data
    }

    fun json(): String {
        return Gson().toJson(this)
    }

    /**
     * It is nested without inner, so Gson can create it with no outer instance.
     */
    class Data : Serializable {
        var id: String? = null
        var name: String? = null
        var detail: String? = null
        var chat: String? = null
        var chat_images: String? = null
        var date: String? = null
        var photo: String? = null
        var read: String? = null
        var no_invoice: String? = null
        var status: String? = null
        var active: String? = null
        var img:String? = null

        fun json(): String {
            return Gson().toJson(this)
        }
    }

    /**
     * Defaults apply only when a key is missing; an explicit JSON null replaces them.
     */
    class Info : Serializable {
        var id: String? = null
        var name: String? = ""
        var detail: String? = "0"
        var no_invoice: String? = null
        var chat: String? = null
        var date: String = "0"
        var status: String? = "0"

        fun json(): String {
            return Gson().toJson(this)
        }
    }
}
