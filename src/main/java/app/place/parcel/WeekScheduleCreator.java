package app.place.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class WeekScheduleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        ArrayList periods = null;ArrayList specialDays = null;
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
                case '\u0001':
                    periods = SafeParcelReader.i(parcel, header, TimeSlot.CREATOR);
                    break;
                case '\u0002':
                    specialDays = SafeParcelReader.i(parcel, header, DayHours.CREATOR);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
            }
        }

        SafeParcelReader.j(parcel, end);
        return new WeekSchedule(periods, specialDays);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WeekSchedule[size];
    }
}
