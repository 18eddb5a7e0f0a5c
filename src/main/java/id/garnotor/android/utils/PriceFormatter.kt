/*
 * Turns amount text into a whole number with dot grouping.
 */
package id.garnotor.android.utils

import java.text.DecimalFormat

/**
 * Formats amounts for the "No Decimal" setting: whole numbers with dots between thousands.
 */
object PriceFormatter {

    /**
     * "1500000" becomes "1.500.000"; fractions are rounded off and a value that is not a number
     * shows as "0".
     */
    fun format(value: String): String {
        val amount = try {
            value.trim().toDouble()
        } catch (e: NumberFormatException) {
            0.0
        }
        // DecimalFormat rounds half-even, so "2.5" shows as "2" and "3.5" as "4"; the grouping
        // mark comes from the default locale and is swapped for a dot only when it is a comma.
        return DecimalFormat("#,###,###").format(amount).replace(",", ".")
    }
}
