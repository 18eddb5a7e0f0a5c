/*
 * Holds the invoice number returned after an order is placed or paid.
 */
package id.garnotor.android.models.transaction

import java.io.Serializable

/**
 * Answer of an order or payment: the invoice of the new transaction.
 */
class Order : Serializable {

    var invoice: String? = ""
}
