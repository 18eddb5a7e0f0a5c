/*
 * Follows a driver's day through three screens. The trips list is opened first, and tapping a trip
 * starts the passenger screen with the trip id in "data". That exact intent is used to build the
 * passenger screen. There, a scan result returned for the scan screen leads to the check-in screen
 * with the ticket found. Each screen's data comes from a restarted Backend with the driver signed
 * in, and every load is awaited with Backend.waitUntil.
 */
package id.garnotor.android.feature.dataOrder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.checkIn.edit.DetailCheckInActivity;
import id.garnotor.android.feature.dataOrder.list.PaxActivity;
import id.garnotor.android.feature.dataOrder.main.HistoryActivity;
import id.garnotor.android.feature.history.HistoryActivityTest;
import id.garnotor.android.feature.scan.ScanCodeActivity;
import id.garnotor.android.models.checkIn.CheckIn;

/** A driver's trips of today: open one, see its passengers, scan a ticket and open its check-in. */
@RunWith(RobolectricTestRunner.class)
public class DriverTripsTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // A driver account is signed in, so the trips and passengers listed are this driver's.
        Backend.signIn("081298765432", "driver123");
    }

    @Test
    public void opensTodaysTripWithItsPassengersAndScansATicket() throws Exception {
        HistoryActivity trips = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = trips.findViewById(R.id.rv_list);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Payment methods are read from every row in list order, so the order of the two trips is
        // checked as well.
        assertEquals(java.util.Arrays.asList("Cash", "Ticket"), HistoryActivityTest.texts(list, R.id.tv_method));
        // getChildAt counts laid-out child views, which here is the second trip.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(trips).getNextStartedActivity();
        assertEquals(PaxActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("TRP-2001", open.getStringExtra("data"));

        // Building from the captured intent gives the passenger screen exactly the trip id the
        // list sent.
        PaxActivity pax = Robolectric.buildActivity(PaxActivity.class, open).setup().get();
        RecyclerView passengers = pax.findViewById(R.id.rv_list);
        // Both passengers and the driver's name must be loaded before the route and start button
        // are checked.
        Backend.waitUntil(() -> passengers.getAdapter().getItemCount() == 2
                && "Andi Wijaya".contentEquals(((TextView) pax.findViewById(R.id.et_driver)).getText()));
        assertEquals("Jakarta - Bogor", ((TextView) pax.findViewById(R.id.et_route)).getText().toString());
        assertEquals(View.VISIBLE, pax.findViewById(R.id.btn_start_drive).getVisibility());

        // Camera permission is granted first, so the scan button starts the scan screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pax.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(pax).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen's answer is fed back with the ticket number in "data", as a real scan
        // would return it.
        shadowOf(pax).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "TCK-5001"));
        // A one-slot array lets the lambda keep the intent, since a lambda cannot assign a local
        // variable.
        Intent[] checkInHolder = new Intent[1];
        Backend.waitUntil(() -> {
            Intent next = shadowOf(pax).getNextStartedActivity();
            // Intents with no component are skipped, and polling goes on until one naming a screen
            // is started.
            if (next != null && next.getComponent() != null) checkInHolder[0] = next;
            return checkInHolder[0] != null;
        });
        Intent checkIn = checkInHolder[0];
        assertEquals(DetailCheckInActivity.class.getName(), checkIn.getComponent().getClassName());
        // The check-in screen must get the scanned ticket as a CheckIn with the same invoice
        // number.
        assertEquals("TCK-5001", ((CheckIn) checkIn.getSerializableExtra("data")).getNo_invoice());
    }
}
