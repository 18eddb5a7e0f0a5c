/*
 * Plain bank record; json() renders it with Gson, which leaves out id_bank while it is still null.
 */
package id.garnotor.android.models.bank

import com.google.gson.Gson

import java.io.Serializable

class Bank : Serializable {

    var id_bank: String? = null

    var name_bank: String? = ""

    var detail: String? = ""

    var img: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }

}
