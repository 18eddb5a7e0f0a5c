/*
 * Tests a driver's incoming-order screen for order INV-1003. setUp registers media info for the
 * raw sound so the shadow media player can prepare it, launches the activity with the offer
 * extras, and waits for the pickup name. One test accepts the order through the dialog opened from
 * tv_time and expects the order detail. The other advances the main looper's clock past the
 * ten-second limit, expects a return to MainActivity, and then finds that accepting is refused
 * with a toast.
 */
package id.garnotor.android.feature.incomeOrder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.feature.main.MainActivity;

/** A driver's incoming order (started by the home tab): accept it, or let the 10 s run out. */
@RunWith(RobolectricTestRunner.class)
public class IncomeOrderActivityTest {

    private IncomeOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081298765432", "driver123");
        // ShadowMediaPlayer fails to prepare a data source that has no registered MediaInfo. Here
        // the sound gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The same extras the home tab puts on an offer: the order id and vehicle type, plus
        // "data" set to 0.
        Intent offer = new Intent().putExtra("data", 0).putExtra("id", "INV-1003").putExtra("type", "motorbike");
        activity = Robolectric.buildActivity(IncomeOrderActivity.class, offer).setup().get();
        TextView pickup = activity.findViewById(R.id.tv_pickup);
        // The pickup text appears only once the order has loaded, so the tests start from a filled
        // screen.
        Backend.waitUntil(() -> "Bundaran HI".equals(pickup.getText().toString()));
    }

    @Test
    public void acceptingOpensTheOrderPage() throws Exception {
        assertEquals("Rp24.500", ((TextView) activity.findViewById(R.id.tv_fee)).getText().toString());
        // Clicking the timer text opens a confirmation AlertDialog. Its positive button accepts
        // the order.
        activity.findViewById(R.id.tv_time).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        Backend.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("INV-1003", next[0].getStringExtra("id"));
    }

    @Test
    public void afterTenSecondsTheOrderIsDeclinedAndNotOfferedAgain() throws Exception {
        // idleFor moves the virtual clock 11 s, one second past the limit, so the scheduled
        // timeout runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent[] next = new Intent[1];
        Backend.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // After the timeout the order is declined on the backend, so a late accept gets the
        // not-available toast instead of a new screen.
        activity.findViewById(R.id.tv_time).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This order is no longer available", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
