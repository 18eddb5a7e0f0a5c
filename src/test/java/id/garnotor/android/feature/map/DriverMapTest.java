/*
 * Opens MapActivity as the signed-in customer with driver "2" in the extras, waits for the plate
 * to load, and checks the plate, status and the weekday-and-time form of the last update.
 */
package id.garnotor.android.feature.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.Backend;
import id.garnotor.android.R;

/** The driver map: the driver's name, plate, status and last update from tracking/tracking.php. */
@RunWith(RobolectricTestRunner.class)
public class DriverMapTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDriver() throws Exception {
        // The driver id is passed as a string extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("driver", "2");
        MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
        // An empty plate means the tracking answer has not arrived yet.
        Backend.waitUntil(() -> text(a, R.id.et_plate).length() > 0);
        assertEquals("B 1234 XYZ", text(a, R.id.et_plate));
        assertEquals("on", text(a, R.id.et_status));
        // Expects an English weekday name and a 24-hour time, for example "Monday, 14:05:09", so
        // the test holds on any day.
        assertTrue(text(a, R.id.et_update).matches("[A-Z][a-z]+day, \\d\\d:\\d\\d:\\d\\d"));
    }
}
