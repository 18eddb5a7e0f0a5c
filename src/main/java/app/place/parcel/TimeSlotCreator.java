package app.place.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TimeSlotCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        int startValue = 0;

        int nextEndValue;
        int endValue;
        for(endValue = 0; parcel.dataPosition() < end; endValue = nextEndValue) {
            int header = parcel.readInt();
            switch((char)header) {
                case '\u0001':
                    startValue = SafeParcelReader.p(parcel, header);
                    nextEndValue = endValue;
                    break;
                case '\u0002':
                    nextEndValue = SafeParcelReader.p(parcel, header);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
                    nextEndValue = endValue;
            }
        }

        SafeParcelReader.j(parcel, end);
        return new TimeSlot(startValue, endValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimeSlot[size];
    }
}
