/*
 * Reformats the field after every edit by rebuilding the whole text from its digits, then restores
 * the cursor by counting digits from the end.
 */
package id.garnotor.android.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Groups the digits typed into [editText] with dots while typing, e.g. "1500000" shows as
 * "1.500.000". Anything that is not a digit is dropped; the cursor stays at the same digit.
 */
class NumberTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        // Leading zeros are dropped, so a field holding only zeros becomes empty.
        val digits = text.filter { it.isDigit() }.trimStart('0')
        // Grouping runs on the reversed text so that groups of three start from the right: "12345"
        // reversed is "54321", which chunks into "543" and "21"; joining gives "543.21", and
        // reversing that gives "12.345".
        val formatted = digits.reversed().chunked(3).joinToString(".").reversed()
        // Text that is already formatted is left alone, cursor included.
        if (formatted == text) return

        // digits right of the cursor, so the cursor stays before the same digit
        val cursor = editText.selectionEnd.coerceIn(0, text.length)
        val digitsAfterCursor = text.substring(cursor).count { it.isDigit() }.coerceAtMost(digits.length)

        // Removed while setText runs; otherwise setText would call afterTextChanged on this
        // watcher again.
        editText.removeTextChangedListener(this)
        editText.setText(formatted)
        var position = formatted.length
        var seen = 0
        while (position > 0 && seen < digitsAfterCursor) {
            position--
            if (formatted[position].isDigit()) seen++
        }
        editText.setSelection(position)
        editText.addTextChangedListener(this)
    }
}
