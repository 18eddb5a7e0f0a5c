/*
 * Groups the history answer by day: each element carries a date, that day's total as a numeric
 * string and its Transaction rows.
 */
package id.garnotor.android.models.transaction

import java.io.Serializable

/**
 * One day of the transaction history: its date, the day's total and its transactions.
 */
class HistoryTransaction : Serializable {
    var date: String? = ""
    var totalorderall: String? = "0"
    var detail: List<Transaction>? = null
}
