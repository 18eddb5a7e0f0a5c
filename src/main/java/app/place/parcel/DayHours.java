/*
 * Holds one day's integer times plus a read-only list of TimeSlot entries and writes them into a
 * Parcel, tagging each value with a field number from 1 to 7. DayHoursCreator reads those same
 * numbers back in its switch, so a field's number must stay identical on both sides.
 */
package app.place.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import e2.a_2;
import e2.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DayHours extends a_2 {

    public static final Parcelable.Creator<DayHours> CREATOR = new DayHoursCreator();
    public final int dayOfWeek;
    public final int openHour;
    public final int openMinute;
    public final int closeHour;
    public final int closeMinute;
    public final int openDuration;
    public final List<TimeSlot> slots;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = b_2.q(parcel, 20293);
        b_2.h(parcel, 1, this.dayOfWeek);
        b_2.h(parcel, 2, this.openHour);
        b_2.h(parcel, 3, this.openMinute);
        b_2.h(parcel, 4, this.closeHour);
        b_2.h(parcel, 5, this.closeMinute);
        b_2.h(parcel, 6, this.openDuration);
        b_2.p(parcel, 7, this.slots);
        b_2.r(parcel, header);
    }

    public DayHours(int dayOfWeek, int openHour, int openMinute, int closeHour, int closeMinute, int openDuration, ArrayList slots) {
        this.dayOfWeek = dayOfWeek;
        this.openHour = openHour;
        this.openMinute = openMinute;
        this.closeHour = closeHour;
        this.closeMinute = closeMinute;
        this.openDuration = openDuration;
        // The list is wrapped as a read-only view and not copied, so later changes to the passed
        // ArrayList still show through. It must be non-null, since unmodifiableList throws
        // NullPointerException on null.
        this.slots = Collections.unmodifiableList(slots);
    }
}
