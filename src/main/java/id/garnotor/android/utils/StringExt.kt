/*
 * One extension that reduces text to its first letter.
 */
package id.garnotor.android.utils

/**
 * The first letter of the text in upper case, for a round initial badge; "" when the text is
 * null or empty.
 */
fun String?.toInitialCapital(): String {
    // trim drops leading spaces first, so "  apple" gives "A", and text of only spaces gives "".
    return this?.trim()?.take(1)?.uppercase() ?: ""
}
