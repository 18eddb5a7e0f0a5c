/*
 * Models the receipt answer of the order and top-up detail calls: a header object and a list of
 * item lines. Both are nullable because the answer may lack them, and every part is Serializable
 * so the whole receipt can go into a Bundle.
 */
package id.garnotor.android.models.transaction

import java.io.Serializable

/**
 * Receipt of one transaction (order or top-up): the header in struk and the ordered items in data.
 */
class DetailTransaction : Serializable {

    /**
     * Null until it is set from the answer, so readers must check it before showing the header.
     */
    var struk: Struk? = null
    var data: MutableList<Data>? = null

    /**
     * Receipt header: store, customer, amounts (numeric strings) and payment state.
     */
    class Struk : Serializable {
        var no_invoice: String? = ""
        var date: String? = ""
        var due_date: String? = ""
        var status: String? = ""
        var payment: String? = ""
        var name_customer: String? = ""
        var name_supplier: String? = ""
        var name_table: String? = ""
        var id_table: String? = ""
        var operator: String? = ""
        var name_store: String? = ""
        var address: String? = ""
        var email: String? = ""
        var nohp: String? = ""
        var footer: String? = ""
        var img: String? = ""
        var link_order: String? = ""
        /**
         * Amounts default to "0" rather than "", so an amount that is never set parses as zero
         * instead of throwing NumberFormatException.
         */
        var totalorder: String? = "0"
        var totallast: String? = "0"
        var totalpay: String? = "0"
        var changepay: String? = "0"
        var discount: String? = "0"
        var tax: String? = "0"
        var service_charge: String? = "0"
    }

    /**
     * One ordered item: amount units at price, totalprice in all.
     */
    class Data : Serializable {
        var name_product: String? = ""
        var img: String? = ""
        /**
         * Quantity and prices are numeric strings too, and default to "0" for the same reason.
         */
        var amount: String? = "0"
        var price: String? = "0"
        var totalprice: String? = "0"
        var note: String? = ""
    }
}
