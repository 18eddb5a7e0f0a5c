/*
 * Carries a list of integer type codes, an attribution string, a Uri, a float and an int, writing
 * them under field numbers 1 to 5. PlacePhotoCreator's switch reads those numbers back, and
 * PlaceEntityCreator builds a whole PlacePhoto through CREATOR.
 */
package app.place.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import e2.a_2;
import e2.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlacePhoto extends a_2 {
    public static final Parcelable.Creator<PlacePhoto> CREATOR = new PlacePhotoCreator();
    public final List<Integer> types;
    public final String attribution;
    public final Uri uri;
    public final float scale;
    public final int maxWidth;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = b_2.q(parcel, 20293);
        b_2.j(parcel, 1, this.types);
        b_2.m(parcel, 2, this.attribution);
        // The flags passed to writeToParcel are handed on unchanged for the nested Uri.
        b_2.l(parcel, 3, this.uri, flags);
        b_2.e(parcel, 4, this.scale);
        b_2.h(parcel, 5, this.maxWidth);
        b_2.r(parcel, header);
    }

    public PlacePhoto(ArrayList types, String attribution, Uri uri, float scale, int maxWidth) {
        this.types = Collections.unmodifiableList(types);
        this.attribution = attribution;
        this.uri = uri;
        this.scale = scale;
        this.maxWidth = maxWidth;
    }
}
