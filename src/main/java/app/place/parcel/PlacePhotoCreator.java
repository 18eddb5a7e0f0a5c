package app.place.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class PlacePhotoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        ArrayList<Integer> types = null;
        String attribution = null;
        Uri uri = null;
        float scale = 0.0F;
        int maxWidth = 0;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
                case '\u0001':
                    types = SafeParcelReader.d(parcel, header);
                    break;
                case '\u0002':
                    attribution = SafeParcelReader.f(parcel, header);
                    break;
                case '\u0003':
                    uri = SafeParcelReader.e(parcel, header, Uri.CREATOR);
                    break;
                case '\u0004':
                    scale = SafeParcelReader.m(parcel, header);
                    break;
                case '\u0005':
                    maxWidth = SafeParcelReader.p(parcel, header);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
            }
        }

        SafeParcelReader.j(parcel, end);
        return new PlacePhoto(types, attribution, uri, scale, maxWidth);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlacePhoto[size];
    }
}
