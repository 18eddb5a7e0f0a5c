/*
 * Pairs two ints, start and end, written under field numbers 1 and 2. TimeSlotCreator maps those
 * numbers back and leaves 0 for any field the Parcel lacks.
 */
package app.place.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import e2.a_2;
import e2.b_2;

public final class TimeSlot extends a_2 {
    public static final Parcelable.Creator<TimeSlot> CREATOR = new TimeSlotCreator();
    public final int start;
    public final int end;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = b_2.q(parcel, 20293);
        b_2.h(parcel, 1, this.start);
        b_2.h(parcel, 2, this.end);
        b_2.r(parcel, header);
    }

    public TimeSlot(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
