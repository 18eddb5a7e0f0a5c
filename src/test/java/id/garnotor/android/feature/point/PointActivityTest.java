/*
 * Two tests on the point picker, each restarting the backend and signing in by itself. One fills
 * the name and coordinate fields and saves, then reads the account's detail JSON over HTTP to find
 * the saved location. The other centres the map and feeds a synthetic tap straight to the
 * map-events overlay. It then waits for the area name and latitude to fill the fields.
 */
package id.garnotor.android.feature.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.BuildConfig;
import id.garnotor.android.R;
import id.garnotor.android.models.user.Login;

/** My location (home tab's location text): a tapped point is named by its area; a picked point is saved as the account's location. */
@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    @Test
    public void savingAPickedPointStoresItAsMyLocation() throws Exception {
        Backend.restart();
        // The returned Login supplies the key used in the detail request below.
        Login login = Backend.signIn("081234567890", "secret123");
        PointActivity activity = Robolectric.buildActivity(PointActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_namedest)).setText("Blok M Square");
        ((TextView) activity.findViewById(R.id.et_dest)).setText("-6.244");
        ((TextView) activity.findViewById(R.id.et_dest2)).setText("106.8");
        activity.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The "\\A" delimiter makes next() return the whole response body as one token.
        try (Scanner in = new Scanner(new InputStreamReader(new URL(BuildConfig.BASE_URL + "settings/detaildata.php?key="
                + login.getKey()).openStream(), StandardCharsets.UTF_8)).useDelimiter("\\A")) {
            // The location is stored as latitude and longitude joined by a comma, as typed: -6.244
            // and 106.8 give "-6.244,106.8".
            assertTrue(in.next().contains("\"location\":\"-6.244,106.8\""));
        }
    }

    @Test
    public void aTapOnTheMapNamesThePointsArea() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        PointActivity activity = Robolectric.buildActivity(PointActivity.class).setup().get();
        MapView map = activity.findViewById(R.id.mapspoint);
        map.getController().setCenter(new GeoPoint(-6.2441, 106.8001)); // beside Blok M Square
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP at half the view's width and height hits the map's centre, which was just
        // set to -6.2441, 106.8001.
        MotionEvent tap = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0);
        // The event goes directly to every MapEventsOverlay rather than through the view's touch
        // dispatch, so no gesture detection is involved.
        for (Overlay o : map.getOverlays()) if (o instanceof MapEventsOverlay) o.onSingleTapConfirmed(tap, map);
        TextView name = activity.findViewById(R.id.et_namedest);
        // The name is filled after an asynchronous lookup, so the test waits for any text before
        // comparing.
        Backend.waitUntil(() -> name.length() > 0);
        assertEquals("South Jakarta", name.getText().toString());
        // The 1e-4 tolerance lets the latitude read back from the centre pixel differ slightly
        // from -6.2441.
        assertEquals(-6.2441, Double.parseDouble(((TextView) activity.findViewById(R.id.et_dest)).getText().toString()), 1e-4);
    }
}
