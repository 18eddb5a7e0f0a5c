/*
 * Holds the record that the BookRestInterface transaction, voucher and order endpoints return.
 * Every field, including amounts such as price, fee and discount, is a nullable string that starts
 * out empty.
 */
package id.garnotor.android.models.book

import com.google.gson.Gson

import java.io.Serializable

class Book : Serializable {

    var name_pickup: String? = ""

    var name_dest: String? = ""

    var add_pickup: String? = ""

    var add_dest: String? = ""

    var duration: String? = ""

    var distance: String? = ""

    var distancemeter: String? = ""

    var subtotal: String? = ""

    var admin: String? = ""

    var price: String? = ""

    var totaldriver: String? = ""

    var id_store: String? = ""

    var discount: String? = ""

    var type: String? = ""

    var balance: String? = ""

    var sender: String? = ""

    var phonesender: String? = ""

    var receiver: String? = ""

    var phonereceiver: String? = ""

    var name_goods: String? = ""

    var name_weigth: String? = ""

    var fee: String? = ""

    var latitude: String? = ""

    var longitude: String? = ""

    var no_invoice: String? = ""

    var status: String? = ""

    var detailstat: String? = ""

    var payment: String? = ""

    /**
     * A new Gson is built on each call. Because every field starts as an empty string, Gson writes
     * all of them, for example "price":"" when unset. Only fields later set to null are omitted.
     */
    fun json(): String {
        return Gson().toJson(this)
    }

}
