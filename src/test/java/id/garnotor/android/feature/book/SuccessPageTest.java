/*
 * Checks SuccessActivity from both sides. The first test books a real car order through the
 * BookingFlowsTest helpers to get a live invoice, opens the success page with it as the "data"
 * extra, and follows its end button to the order page. The second passes an invoice never created
 * and waits for the error panel and its message.
 */
package id.garnotor.android.feature.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.feature.book.car.CarActivity;
import id.garnotor.android.feature.transaction.success.SuccessActivity;

/** The success page the order page opens: a booked order's invoice and its date, then on to the order page; an unknown invoice shows the error. */
@RunWith(RobolectricTestRunner.class)
public class SuccessPageTest {

    /**
     * Restart before signIn, so the car order placed in the first test is the only booked order.
     */
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    private static SuccessActivity open(String invoice) {
        // The invoice travels as the "data" extra, as the order page sends it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class).putExtra("data", invoice);
        return Robolectric.buildActivity(SuccessActivity.class, i).setup().get();
    }

    private static String text(SuccessActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsABookedInvoiceThenOpensOrderPage() throws Exception {
        String invoice = BookingFlowsTest.order(BookingFlowsTest.open(CarActivity.class,
                BookingFlowsTest.trip(CarActivity.class).putExtra("type", "car")));
        SuccessActivity a = open(invoice);
        // The wait requires both the content panel visible and the id filled, so the assertions
        // never read a half-loaded page.
        Backend.waitUntil(() -> a.findViewById(R.id.fl_content).getVisibility() == View.VISIBLE && text(a, R.id.tv_id).length() > 0);
        assertEquals(invoice, text(a, R.id.tv_id));
        // Only non-empty is required, because the date text depends on when the order was made.
        assertTrue(text(a, R.id.tv_date).length() > 0);
        a.findViewById(R.id.btn_end).performClick();
        // Read without waiting: the end button starts the order page at once, carrying the invoice
        // as "id".
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(invoice, next.getStringExtra("id"));
    }

    @Test
    public void unknownInvoiceShowsError() throws Exception {
        SuccessActivity a = open("INV-9999");
        Backend.waitUntil(() -> a.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        // The error text repeats the invoice that was requested.
        assertEquals("Transaction INV-9999 not found", text(a, R.id.tv_error));
    }
}
