/*
 * Round-trips through a Parcel field by field. writeToParcel writes id, firstDate and lastDate in
 * that order, and the private constructor reads them back in the same order, so the two must
 * change together.
 */
package id.garnotor.android.models

import android.os.Parcel
import android.os.Parcelable
import com.prolificinteractive.materialcalendarview.CalendarDay

/**
 * A date range chosen in the date filter: [firstDate] to [lastDate], and the filter mode [id]
 * (AppConstant.FilterDate). Parcelable, as it travels to and from the filter screen in intents.
 */
class FilterDialogDate() : Parcelable {

    var id: Int? = null
    var firstDate: CalendarDay? = null
    var lastDate: CalendarDay? = null

    private constructor(parcel: Parcel) : this() {
        // writeValue and readValue keep a null id as null, and the as? cast turns anything that is
        // not an Int into null too.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        firstDate = parcel.readParcelable(CalendarDay::class.java.classLoader)
        lastDate = parcel.readParcelable(CalendarDay::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeParcelable(firstDate, flags)
        parcel.writeParcelable(lastDate, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up to
     * rebuild it.
     */
    companion object CREATOR : Parcelable.Creator<FilterDialogDate> {
        override fun createFromParcel(parcel: Parcel): FilterDialogDate = FilterDialogDate(parcel)

        override fun newArray(size: Int): Array<FilterDialogDate?> = arrayOfNulls(size)
    }
}
