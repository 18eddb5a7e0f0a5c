/*
 * Reformats date text from one pattern to another for display.
 */
package id.garnotor.android.utils

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object Helper {

    /**
     * Re-formats the date [value] written in [fromPattern] into [toPattern], e.g. "2021-03-05"
     * from "yyyy-MM-dd" to "EEE, dd MMMM yyyy" gives "Fri, 05 March 2021". Month and day names
     * follow the app's current locale; a value that does not match [fromPattern] is returned as is.
     */
    fun getDateFormat(context: Context, value: String, fromPattern: String, toPattern: String): String {
        // locales[0] is the first entry of the configuration's locale list, so names follow the UI
        // language rather than the JVM default.
        val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
        return try {
            // parse reads from the start of the text and may ignore trailing characters; it is
            // lenient by default, so "2021-02-30" becomes 2 March 2021.
            val date = SimpleDateFormat(fromPattern, locale).parse(value) ?: return value
            SimpleDateFormat(toPattern, locale).format(date)
        } catch (e: ParseException) {
            value
        }
    }
}
