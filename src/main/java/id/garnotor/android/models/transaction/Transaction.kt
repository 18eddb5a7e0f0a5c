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
    var totalorder: String? = "0"
    var nominal: String? = "0"
    var status: String? = ""
    var type: String? = ""
    var order: String? = ""

    /**
     * Fills the row in one call. price and totalPrice both stand for the amount (nominal); when
     * they differ, price wins.
     */
    fun set(
        person: String?,
        profile: String?,
        name: String?,
        image: String?,
        invoice: String?,
        date: String?,
        status: String?,
        order: String?,
        totalPrice: String?,
        price: String?,
        isRead: String?,
        type: String?,
        service: String?
    ) {
        this.name_table = person
        this.name_product = profile
        this.name_supplier = name
        this.img = image
        this.no_invoice = invoice
        this.date = date
        this.payment = status
        this.totalorder = order
        this.nominal = price ?: totalPrice
        this.status = isRead
        this.type = type
        this.order = service
    }
}
