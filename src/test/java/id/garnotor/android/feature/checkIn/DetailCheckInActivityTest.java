/*
 * Drives the check-in pay screen, built from a CheckIn ticket passed as "data" as the home tab's
 * scan passes it. The test first checks the ticket number and the formatted price. It then taps
 * pay twice with location permission granted. The first time the confirmation is cancelled, which
 * must leave no dialog showing. The second time it is confirmed and must lead to a new alert whose
 * message is the location permission reason.
 */
package id.garnotor.android.feature.checkIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.checkIn.edit.DetailCheckInActivity;
import id.garnotor.android.models.checkIn.CheckIn;

/** Check-in pay, opened with the ticket the home tab's scan found. */
@RunWith(RobolectricTestRunner.class)
public class DetailCheckInActivityTest {

    @Test
    public void showsTheTicketAndPayingWaitsForTheLicensedLocation() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        // Only the fields the screen shows are set on the ticket; the operator field holds the
        // price.
        CheckIn ticket = new CheckIn();
        ticket.setNo_invoice("TCK-5002");
        ticket.setOperator("1500000");
        ticket.setDate("2024-05-04");
        ticket.setPax("1");
        ticket.setRoute("Jakarta - Bandung");
        DetailCheckInActivity activity = Robolectric.buildActivity(DetailCheckInActivity.class,
                new Intent().putExtra("data", ticket)).setup().get();
        assertEquals("TCK-5002", ((TextView) activity.findViewById(R.id.et_id)).getText().toString());
        // The operator value is shown as rupiah with dot grouping, so 1500000 is displayed as
        // Rp1.500.000.
        assertEquals("Rp1.500.000", ((TextView) activity.findViewById(R.id.et_user)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.btn_pay).performClick();
        // Cancelling the confirmation must also close the loading dialog that pay opened.
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // backing out of the confirmation ends the loading too
        // Idling the main looper runs the dismissals that cancel posted, before the check over
        // every dialog shown so far.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) org.junit.Assert.assertFalse(shown.isShowing());

        // The second pay is confirmed, which sends the flow on to the location step.
        activity.findViewById(R.id.btn_pay).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String refused = activity.getString(R.string.reason_permission_location);
        // Holding a reference to the confirmation lets the wait pass as soon as any other alert
        // replaces it.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(refused, shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
