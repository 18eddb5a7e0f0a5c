/*
 * Opens RideActivity with the extras the destination picker sends, changing only the destination
 * point, then checks distance, price, the order summary with and without a voucher, and the
 * distance limit. open waits for infoPanel like the other booking tests, and dialog looks up the
 * "book" summary fragment afresh on every call. The two text overloads read a TextView from an
 * Activity or from any root View, such as the dialog's.
 */
package id.garnotor.android.feature.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.feature.book.ride.RideActivity;

/** Ride booking: route and price between the two picked points, order summary, voucher, order. */
@RunWith(RobolectricTestRunner.class)
public class RideBookingTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /** The extras DestinationActivity sends (Monas -> the given destination). */
    private RideActivity open(String latB, String lngB) throws Exception {
        // The pickup is fixed and only the destination varies; type motorbike selects the
        // per-metre rate and distance limit tested below.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RideActivity.class)
                .putExtra("namea", "Monas").putExtra("nameb", "Destination")
                .putExtra("locationtexta", "Gambir, Central Jakarta").putExtra("locationtextb", "Somewhere")
                .putExtra("locationpointa1", "-6.1754").putExtra("locationpointa2", "106.8272")
                .putExtra("locationpointb1", latB).putExtra("locationpointb2", lngB).putExtra("type", "motorbike");
        // setup() returns before the route is known, so the wait for infoPanel is what makes
        // distance and price readable.
        RideActivity a = Robolectric.buildActivity(RideActivity.class, i).setup().get();
        Backend.waitUntil(() -> a.findViewById(R.id.infoPanel).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(RideActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("book");
    }

    @Test
    public void routePriceSummaryVoucherAndOrder() throws Exception {
        RideActivity a = open("-6.1950", "106.8230"); // Bundaran HI, about 2.2 km
        double metres = Double.parseDouble(text(a, R.id.et_distancemeter));
        // A 30 metre tolerance lets the route's distance vary slightly, while the label must still
        // round to "2 km".
        assertEquals(2220, metres, 30);
        assertEquals("2 km", text(a, R.id.tvDistance));
        // Rp2 per metre + Rp5000 flag fall
        assertEquals(2 * metres + 5000, Double.parseDouble(text(a, R.id.et_price)), 0.01);

        a.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(() -> dialog(a) != null && dialog(a).getDialog() != null);
        // Views inside the summary are reached through the root of the dialog that holds
        // et_voucher.
        View sheet = dialog(a).getDialog().findViewById(R.id.et_voucher).getRootView();
        // Math.round turns the double price into whole rupiah before formatting.
        long subtotal = Math.round(2 * metres + 5000);
        // The summary adds 1000 to the ride price and formats with dots for thousands: 2228 metres
        // gives a subtotal of 9456, shown as "Rp10.456".
        assertEquals("Rp" + String.format("%,d", subtotal + 1000).replace(',', '.'), text(sheet, R.id.tv_price));

        ((TextView) sheet.findViewById(R.id.et_voucher)).setText("HEMAT5");
        sheet.findViewById(R.id.btn_voucher).performClick();
        // Waits until the shown price differs from the pre-voucher text, since applying the
        // voucher updates it asynchronously.
        Backend.waitUntil(() -> dialog(a) != null && dialog(a).getDialog() != null && dialog(a).getDialog().isShowing()
                && !text(dialog(a).getDialog().findViewById(R.id.et_voucher).getRootView(), R.id.tv_price)
                .equals("Rp" + String.format("%,d", subtotal + 1000).replace(',', '.')));
        // HEMAT5 takes 5000 off the total: "Rp10.456" becomes "Rp5.456" in the 2228-metre example.
        assertEquals("Rp" + String.format("%,d", subtotal + 1000 - 5000).replace(',', '.'),
                text(dialog(a).getDialog().findViewById(R.id.et_voucher).getRootView(), R.id.tv_price));

        dialog(a).getDialog().findViewById(R.id.btn_order).performClick();
        Intent[] next = new Intent[1];
        // Polls past intents without a component until the explicit order-page intent appears.
        Backend.waitUntil(() -> {
            Intent i = shadowOf(a).getNextStartedActivity(); // the first is the location permission request
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());
        // This is the first order since restart, so it gets INV00001.
        assertEquals("INV00001", next[0].getStringExtra("id"));
    }

    @Test
    public void beyondMaximumDistanceHidesNext() throws Exception {
        // 0.2746 degrees of latitude is about 30.5 km.
        RideActivity a = open("-6.4500", "106.8272"); // 30 km south: over the motorbike's 25 km
        assertEquals(View.GONE, a.findViewById(R.id.btn_next).getVisibility());
        // The over-limit route hides Next and also toasts the max_distance string.
        assertEquals(a.getString(R.string.max_distance), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownVoucherIsRefused() throws Exception {
        RideActivity a = open("-6.1950", "106.8230");
        a.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(() -> dialog(a) != null && dialog(a).getDialog() != null);
        View sheet = dialog(a).getDialog().findViewById(R.id.et_voucher).getRootView();
        ((TextView) sheet.findViewById(R.id.et_voucher)).setText("NOPE");
        sheet.findViewById(R.id.btn_voucher).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing until the refusal toast appears.
        Backend.waitUntil(() -> "Voucher NOPE not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * This overload reads from a View root, which the dialog's views need.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
