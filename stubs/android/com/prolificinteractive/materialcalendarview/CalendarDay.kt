// Stand-in for CalendarDay of material-calendarview 2.x (com.prolificinteractive:material-calendarview),
// whose 2.x releases no package registry here serves. Written from the app's calls: a day held as an
// org.threeten.bp.LocalDate (month 1-12), Parcelable because the app's FilterDialogDate carries it in intents.
package com.prolificinteractive.materialcalendarview

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDate

/**
 * Two days holding the same date are not equal here, unlike material-calendarview, whose
 * CalendarDay compares by date.
 */
class CalendarDay private constructor(val date: LocalDate) : Parcelable {

    val year: Int get() = date.year
    val month: Int get() = date.monthValue
    val day: Int get() = date.dayOfMonth

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeInt(month)
        parcel.writeInt(day)
    }

    override fun describeContents(): Int = 0

    companion object {
        /** [month] runs 1-12, as in LocalDate. */
        @JvmStatic
        fun from(year: Int, month: Int, day: Int): CalendarDay = CalendarDay(LocalDate.of(year, month, day))

        @JvmStatic
        fun from(date: LocalDate): CalendarDay = CalendarDay(date)

        @JvmField
        val CREATOR = object : Parcelable.Creator<CalendarDay> {
            override fun createFromParcel(parcel: Parcel): CalendarDay =
                from(parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<CalendarDay?> = arrayOfNulls(size)
        }
    }
}
