/*
 * Holds one store record from the backend, every field a nullable String. Serializable, so a Store
 * can be put in a Bundle or Intent.
 */
package id.garnotor.android.models.store

import java.io.Serializable

/**
 * A store (restaurant, mart, pharmacy, service) or, for drivers, the driver's own account summary.
 */
class Store : Serializable {

    /**
     * Each field starts as an empty string, so a field that is never set reads as "" rather than
     * null.
     */
    var id_store: String? = ""
    var name_store: String? = ""
    var type: String? = ""
    var verify: String? = ""
    var address: String? = ""
    var nohp: String? = ""
    var omset: String? = ""
    var number_store: String? = ""
    var transaksi: String? = ""
    var order: String? = ""
    var level: String? = ""
    var photo: String? = ""
    var img: String? = ""
    var chat: String? = ""
    var status: String? = ""
    var location: String? = ""
    var autobid: String? = ""
    var category_resto: String? = ""
    var distance: String? = ""
}
