/*
 * Holds an income record made of a list of income lines plus an info block, each part a
 * Serializable Gson model with its own json().
 */
package id.garnotor.android.models.transaction

import com.google.gson.Gson
import java.io.Serializable

class DetailIncome : Serializable {

    /**
     * Stays null, not empty, when the response has no data array, so callers must null-check
     * before iterating.
     */
    var data: List<Data>? = null
    var info: Struk? = null

    fun json(): String {
        return Gson().toJson(this)
    }

    class Struk : Serializable {
        var date: String? = null
        var no_invoice: String? = null
        var oleh: String? = null
        var totalnominal: String? = "0"

        fun json(): String {
            return Gson().toJson(this)
        }
    }

    class Data : Serializable {

        var name_income: String? = null
        var nominal: String? = "0"

        fun json(): String {
            return Gson().toJson(this)
        }
    }
}
