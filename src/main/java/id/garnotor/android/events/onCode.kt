/*
 * Immutable event holding one string id, compared by value as a data class.
 */
package id.garnotor.android.events

data class onCode(val id: String)
