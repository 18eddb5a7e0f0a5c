package id.garnotor.android.feature.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.BuildConfig;
import id.garnotor.android.R;
import id.garnotor.android.models.user.Login;

/** My location (home tab's location text): a picked point is saved as the account's location. */
@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    @Test
    public void savingAPickedPointStoresItAsMyLocation() throws Exception {
        Backend.restart();
        Login login = Backend.signIn("081234567890", "secret123");
        PointActivity activity = Robolectric.buildActivity(PointActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_namedest)).setText("Blok M Square");
        ((TextView) activity.findViewById(R.id.et_dest)).setText("-6.244");
        ((TextView) activity.findViewById(R.id.et_dest2)).setText("106.8");
        activity.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        try (Scanner in = new Scanner(new InputStreamReader(new URL(BuildConfig.BASE_URL + "settings/detaildata.php?key="
                + login.getKey()).openStream(), StandardCharsets.UTF_8)).useDelimiter("\\A")) {
            assertTrue(in.next().contains("\"location\":\"-6.244,106.8\""));
        }
    }
}
