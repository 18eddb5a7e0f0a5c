/*
 * An InputFilter that vets every edit against a regular expression built from two digit limits.
 */
package id.garnotor.android.utils

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts an edit only when the resulting text is a number with at most [digitsBeforeZero]
 * digits before the decimal point and [digitsAfterZero] after it. The pattern is compiled here,
 * so invalid limits throw PatternSyntaxException from the constructor.
 */
class DecimalInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

    /**
     * Both parts are optional, so "", "12." and ".5" match; with limits 7 and 2, "1234567.89"
     * passes but "12345678" and "1.234" do not.
     */
    private val pattern: Pattern =
        Pattern.compile("[0-9]{0,$digitsBeforeZero}(\\.[0-9]{0,$digitsAfterZero})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Splices the new characters into the current text to get what the edit would leave;
        // deletions are checked too, so removing the "." from "1234567.8" is refused.
        val result = StringBuilder(dest)
            .replace(dstart, dend, source.subSequence(start, end).toString())
            .toString()
        return if (pattern.matcher(result).matches()) null else ""
    }
}
