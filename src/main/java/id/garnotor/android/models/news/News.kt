/*
 * Holds one news item's fields, each nullable with an empty or zero default, and turns itself into
 * a JSON string with Gson.
 */
package id.garnotor.android.models.news

import com.google.gson.Gson
import java.io.Serializable

class News : Serializable {
    var id_news: Int? = 0
    var title: String? = ""
    var detail: String? = ""
    var desc: String? = ""
    var img: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
