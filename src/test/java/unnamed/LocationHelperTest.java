/*
 * Opens the point screen with location permissions granted and checks that a refused licence check
 * ends as a failure. The test waits until the location-permission reason appears as the latest
 * toast. It then looks through the map overlays for any Marker, and expects none, since no
 * position came through to be marked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.point.PointActivity;

/** The licence server (the stand-in's licence/check.php) always refuses: the listener hears it, no position comes through. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // Both location permissions are granted up front, so the failure seen comes from the
        // licence answer and not from a denied permission, even though the toast shows the
        // permission reason.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void refusedLicenceReachesPointScreenAsFailureWithoutPosition() throws Exception {
        PointActivity point = Robolectric.buildActivity(PointActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointActivity.class)).setup().get();
        String failure = point.getString(R.string.reason_permission_location);
        Backend.waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));

        MapView map = point.findViewById(R.id.mapspoint);
        assertFalse(map.getOverlays().stream().anyMatch(o -> o instanceof Marker));
    }
}
