/*
 * Opens the home MainActivity, taps its first running order and builds DetailActivity from the
 * intent that tap starts. openFromHome is shared by all three tests and returns only once the
 * page's invoice field is filled; summary builds on it by pressing Next and returning the first
 * row of the "book" dialog's list. The rows are fetched through MainFoodActivityTest.row, which
 * returns the view at a RecyclerView position.
 */
package id.garnotor.android.feature.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.transaction.success.SuccessActivity;

/** The order page of an order the app lists (the home tab's running orders): found, and its order summary, and an order placed from it. */
@RunWith(RobolectricTestRunner.class)
public class ListedOrdersTest {

    /**
     * Restart before signIn gives every test the same listed orders and the same signed-in
     * customer.
     */
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The home tab's first running order (INV-1001, food from Warung Sari), tapped, opens on the order page. */
    private static DetailActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of rv_list2 is the first running order on the home tab.
        MainFoodActivityTest.row(main.findViewById(R.id.rv_list2), 0).performClick();
        Intent[] open = new Intent[1]; // permission requests (no component) come first
        // The assignment runs on each poll, so intents without a component are consumed and
        // skipped until the explicit order-page intent comes.
        Backend.waitUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null && open[0].getComponent() != null);
        // Robolectric does not launch the started intent by itself, so the page is built from it
        // here.
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, open[0]).setup().get();
        // The order's data loads asynchronously; the non-empty invoice field marks that it has
        // arrived.
        Backend.waitUntil(() -> text(page, R.id.et_no_invoice).length() > 0);
        return page;
    }

    @Test
    public void homesOrderIsFoundByTheOrderPage() throws Exception {
        DetailActivity page = openFromHome();
        assertEquals("INV-1001", text(page, R.id.et_no_invoice));
        assertEquals("Warung Sari", text(page, R.id.et_namepickup));
    }

    /** Next on the order page: the order's summary row. */
    private static View summary(DetailActivity page) throws Exception {
        page.findViewById(R.id.btn_nextsend).performClick();
        // Waits until the summary dialog is actually showing, not merely added, before reading its
        // views.
        Backend.waitUntil(() -> {
            DialogFragment d = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("book");
            return d != null && d.getDialog() != null && d.getDialog().isShowing();
        });
        // The fragment is looked up again because the wait's lambda does not hand it back.
        RecyclerView rows = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("book")).getDialog().findViewById(R.id.list);
        return MainFoodActivityTest.row(rows, 0);
    }

    @Test
    public void nextOnAFoodOrderShowsItsSummary() throws Exception {
        View row = summary(openFromHome());
        assertEquals("INV-1001", ((TextView) row.findViewById(R.id.tv_invoice)).getText().toString());
        assertEquals("Rp45.000", ((TextView) row.findViewById(R.id.tv_price)).getText().toString()); // 50000 less the 5000 discount
    }

    @Test
    public void orderFromTheSummaryOpensTheSuccessPage() throws Exception {
        DetailActivity page = openFromHome();
        // The order button sits inside the summary row, not on the dialog itself.
        summary(page).findViewById(R.id.btn_order).performClick();
        Intent[] next = new Intent[1];
        // Skips intents without a component, as in openFromHome.
        Backend.waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(SuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // The new order is the first placed since restart, so it gets INV00001, not the listed
        // order's own invoice.
        assertEquals("INV00001", next[0].getStringExtra("data"));
    }
}
