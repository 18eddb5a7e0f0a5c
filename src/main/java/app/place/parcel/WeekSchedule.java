/*
 * Groups a list of TimeSlot periods with a list of DayHours and writes them as fields 1 and 2.
 * WeekScheduleCreator reads these back, rebuilding each element through TimeSlot.CREATOR or
 * DayHours.CREATOR.
 */
package app.place.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import e2.a_2;
import e2.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WeekSchedule extends a_2 {
    public static final Parcelable.Creator<WeekSchedule> CREATOR = new WeekScheduleCreator();
    public final List<TimeSlot> periods;
    public final List<DayHours> specialDays;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = b_2.q(parcel, 20293);
        b_2.p(parcel, 1, this.periods);
        b_2.p(parcel, 2, this.specialDays);
        b_2.r(parcel, header);
    }

    public WeekSchedule(ArrayList periods, ArrayList specialDays) {
        // Both lists are wrapped as read-only views rather than copied, and neither may be null.
        this.periods = Collections.unmodifiableList(periods);
        this.specialDays = Collections.unmodifiableList(specialDays);
    }
}
