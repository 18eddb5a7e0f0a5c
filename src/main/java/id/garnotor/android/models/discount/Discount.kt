/*
 * Serializable voucher record; every field, including the amounts min_order and nominal, is a
 * string defaulting to empty.
 */
package id.garnotor.android.models.discount

import java.io.Serializable

/**
 * A voucher.
 */
class Discount : Serializable {

    var id_discount: String? = ""
    var code: String? = ""
    var name_discount: String? = ""
    var note: String? = ""
    var date: String? = ""
    var min_order: String? = ""
    var nominal: String? = ""
}
