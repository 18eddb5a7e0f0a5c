package app.place.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class DayHoursCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        int dayOfWeek = 0;
        int openHour = 0;
        int openMinute = 0;
        int closeHour = 0;
        int closeMinute = 0;
        int openDuration = 0;
        ArrayList slots = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
                case '\u0001':
                    dayOfWeek = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0002':
                    openHour = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0003':
                    openMinute = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0004':
                    closeHour = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0005':
                    closeMinute = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0006':
                    openDuration = SafeParcelReader.p(parcel, header);
                    break;
                case '\u0007':
                    slots = SafeParcelReader.i(parcel, header, TimeSlot.CREATOR);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
            }
        }

        SafeParcelReader.j(parcel, end);
        return new DayHours(dayOfWeek, openHour, openMinute, closeHour, closeMinute, openDuration, slots);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DayHours[size];
    }
}
