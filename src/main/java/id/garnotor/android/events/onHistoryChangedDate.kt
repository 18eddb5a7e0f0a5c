/*
 * Event carrying a pair of calendar days, and either one may be null.
 */
package id.garnotor.android.events

import com.prolificinteractive.materialcalendarview.CalendarDay

data class onHistoryChangedDate(val firstDate: CalendarDay?, val lastDate: CalendarDay?)
