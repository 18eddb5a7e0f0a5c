package app.place.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public final class PlaceEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        boolean closed = false;
        int priceLevel = 0;
        float level = 0.0F;
        float rating = 0.0F;
        String id = null;
        ArrayList<Integer> types = null;
        String name = null;
        String address = null;
        String phone = null;
        ArrayList<String> attributions = null;
        LatLng latLng = null;
        LatLngBounds viewport = null;
        String timeZone = null;
        Uri website = null;
        WeekSchedule schedule = null;
        PlacePhoto photo = null;
        String formattedAddress = null;

        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();

            switch((char)header) {
                case '\u0001':
                    id = SafeParcelReader.f(parcel, header);
                    break;
                case '\u0004':
                    latLng = SafeParcelReader.e(parcel, header, LatLng.CREATOR);
                    break;
                case '\u0005':
                    level = SafeParcelReader.m(parcel, header);
                    break;
                case '\u0006':
                    viewport = SafeParcelReader.e(parcel, header, LatLngBounds.CREATOR);
                    break;
                case '\u0007':
                    timeZone = SafeParcelReader.f(parcel, header);
                    break;
                case '\b':
                    website = SafeParcelReader.e(parcel, header, Uri.CREATOR);
                    break;
                case '\t':
                    closed = SafeParcelReader.k(parcel, header);
                    break;
                case '\n':
                    rating = SafeParcelReader.m(parcel, header);
                    break;
                case '\u000b':
                    priceLevel = SafeParcelReader.p(parcel, header);
                    break;
                case '\u000e':
                    address = SafeParcelReader.f(parcel, header);
                    break;
                case '\u000f':
                    phone = SafeParcelReader.f(parcel, header);
                    break;
                case '\u0011':
                    attributions = SafeParcelReader.g(parcel, header);
                    break;
                case '\u0013':
                    name = SafeParcelReader.f(parcel, header);
                    break;
                case '\u0014':
                    types = SafeParcelReader.d(parcel, header);
                    break;
                case '\u0015':
                    schedule = SafeParcelReader.e(parcel, header, WeekSchedule.CREATOR);
                    break;
                case '\u0016':
                    photo = SafeParcelReader.e(parcel, header, PlacePhoto.CREATOR);
                    break;
                case '\u0017':
                    formattedAddress = SafeParcelReader.f(parcel, header);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
                    break;
            }
        }

        SafeParcelReader.j(parcel, end);
        return new PlaceEntity(id, types, name, address, phone, attributions, latLng, level, viewport, timeZone, website, closed, rating, priceLevel, schedule, photo, formattedAddress);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlaceEntity[size];
    }
}
