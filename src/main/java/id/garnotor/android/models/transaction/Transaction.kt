/*
 * Holds one history row, used both for the per-day detail lists and for search results. set() lets
 * a caller fill every field in one call.
 */
package id.garnotor.android.models.transaction

import java.io.Serializable

/**
 * One row of a transaction history list. A row with type "header" is a day header: date and the
 * day's total in totalorder.
 */
class Transaction : Serializable {

    var name_table: String? = ""
    var name_product: String? = ""
    var name_supplier: String? = ""
    var img: String? = ""
    var no_invoice: String? = ""
    var date: String? = ""
    var payment: String? = ""
    /**
     * Amount fields default to "0", so a row that is never filled still parses as zero.
     */
    var totalorder: String? = "0"
    var nominal: String? = "0"
    var status: String? = ""
    var type: String? = ""
    var order: String? = ""

    /**
     * Fills the row in one call. fallbackNominal is used for nominal only when nominal is null.
     */
    fun set(
        nameTable: String?,
        nameProduct: String?,
        nameSupplier: String?,
        img: String?,
        noInvoice: String?,
        date: String?,
        payment: String?,
        totalOrder: String?,
        fallbackNominal: String?,
        nominal: String?,
        status: String?,
        type: String?,
        order: String?
    ) {
        this.name_table = nameTable
        this.name_product = nameProduct
        this.name_supplier = nameSupplier
        this.img = img
        this.no_invoice = noInvoice
        this.date = date
        this.payment = payment
        this.totalorder = totalOrder
        // Elvis operator: with nominal "5000" and fallbackNominal "7000" the result is "5000". A
        // null nominal takes "7000". An empty string is not null, so "" is kept.
        this.nominal = nominal ?: fallbackNominal
        this.status = status
        this.type = type
        this.order = order
    }
}
