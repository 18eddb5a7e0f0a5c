/*
 * Immutable event carrying a single integer id, compared by value.
 */
package id.garnotor.android.events

data class onMenuClicked(val id: Int)
