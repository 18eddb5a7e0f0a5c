/*
 * Drives the order receipt screen under Robolectric against a freshly restarted backend, signed in
 * before every test. Most tests open the screen through open, which builds the activity with the
 * invoice in the "data" extra and waits for its line list to fill. They then read labels through
 * text, or click a button and inspect the intent it started or the latest toast. The expected
 * amounts, statuses and times belong to the seeded orders named by each invoice, so changing that
 * seed means changing these assertions.
 */
package id.garnotor.android.feature.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.printer.PrinterActivity;
import id.garnotor.android.feature.transaction.detail.DetailActivity;

/** The receipt of one order: its lines and totals, paying its debt, and the text sent to the printer screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity activity;

    /**
     * Restarting before each test gives it fresh data, so the debt paid off in one test is still
     * owed when another test runs.
     */
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /**
     * Every test that reads labels goes through here, so none of them can see the screen before
     * its order data has arrived.
     */
    private void open(String invoice) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", invoice);
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        RecyclerView lines = activity.findViewById(R.id.rv_list);
        // Returns only once at least one order line is bound; the empty list of a freshly built
        // screen would otherwise pass every later read of the labels too early.
        Backend.waitUntil(() -> lines.getAdapter().getItemCount() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDebtReceiptAndPaysItOff() throws Exception {
        open("INV-1002");
        assertTrue(text(R.id.tv_id).endsWith("INV-1002"));
        assertEquals("debt", text(R.id.tv_status));
        // The total and the debt are the same amount, which is the state of an order nothing has
        // been paid on yet, and the case in which the pay button must show.
        assertEquals("Rp120.000", text(R.id.tv_total_last));
        assertEquals("Rp120.000", text(R.id.tv_debt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pay).getVisibility());

        // Paying answers asynchronously, so the test waits for the status text to change before it
        // checks the toast and expects the pay button to be gone.
        activity.findViewById(R.id.btn_pay).performClick();
        Backend.waitUntil(() -> "paid off".equals(text(R.id.tv_status)));
        assertEquals("Debt of INV-1002 paid off", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void printSendsTheReceiptTextToThePrinterScreen() throws Exception {
        // Makes Bluetooth both permitted and switched on before the screen opens, so the print
        // click is expected to lead straight to the printer screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        open("INV-1001");
        activity.findViewById(R.id.btn_print).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterActivity.class.getName(), next.getComponent().getClassName());
        // The receipt travels as one plain string in the "data" extra of the printer screen's
        // intent.
        String receipt = next.getStringExtra("data");
        assertTrue(receipt, receipt.startsWith("Warung Sari\n"));
        // Each receipt line is quantity, "x", the name, two spaces and the line amount, with no
        // currency sign or thousands separator, unlike the on-screen totals such as Rp120.000.
        assertTrue(receipt, receipt.contains("2x Nasi Goreng Spesial  40000\n2x Es Teh  10000\n"));
        assertTrue(receipt, receipt.endsWith("Thank you for your order"));
    }

    @Test
    public void sharesTheOrderLink() throws Exception {
        open("INV-1001");
        // Sharing starts a chooser rather than the share intent itself, so the link is read from
        // the inner intent kept under EXTRA_INTENT.
        activity.findViewById(R.id.btn_share_link).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, link.getAction());
        assertEquals("https://garnotor.example.com/order/INV-1001",
                ((Intent) link.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEveningOrderShowsItsTimeOnTheTwentyFourHourClock() throws Exception {
        open("INV-0995");
        // Only the ending is checked, so the date part may take any form while the time must be on
        // the 24-hour clock, as 18:45 rather than 6:45.
        assertTrue(text(R.id.tv_date), text(R.id.tv_date).endsWith(" 18:45"));
    }

    @Test
    public void unknownInvoiceShowsTheBackendsMessage() throws Exception {
        // Builds the screen itself instead of calling open, because an unknown invoice brings no
        // lines and the wait in open would not be met.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", "INV-9999");
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Waits for the backend's error toast instead of a first line, then expects the whole row
        // of action buttons to be hidden.
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Transaction INV-9999 not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_action).getVisibility());
    }
}
