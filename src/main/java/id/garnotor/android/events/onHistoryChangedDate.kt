package id.garnotor.android.events

import r5.b_2

/**
 * Either bound may be null, so receivers must handle an open range.
 */
data class onHistoryChangedDate(val firstDate: b_2?, val lastDate: b_2?)
