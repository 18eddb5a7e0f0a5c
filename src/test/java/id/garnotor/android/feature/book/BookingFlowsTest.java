/*
 * Drives the car, send and food booking screens end to end under Robolectric against Backend,
 * which every test restarts and then signs a customer into. trip builds the shared route extras,
 * and open waits until a screen's info panel is visible, meaning its route and price have been
 * filled in. order, place and voucherThenOrder then walk the order summary fragment tagged "book"
 * through to the DetailActivity intent it starts. Prices are checked against the distance shown on
 * the same screen, so the assertions hold whatever exact metres the route returns, and each test's
 * first order is expected to be INV00001.
 */
package id.garnotor.android.feature.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.car.CarActivity;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.feature.book.food.FoodActivity;
import id.garnotor.android.feature.book.send.main.MainActivity;
import id.garnotor.android.feature.book.send.send.SendActivity;
import id.garnotor.android.feature.location.sendFrom.SendFromActivity;
import id.garnotor.android.models.transaction.RequestTransactionFood;

/** Car, send and food delivery: route and price, order summary (with a voucher), order, then the order page. */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowsTest {

    /**
     * Restart comes before signIn so every test starts from the same backend state and the same
     * customer; the fixed INV00001 expected below depends on that.
     */
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /** Monas -> Bundaran HI (about 2.2 km), the extras the location screens send. */
    static Intent trip(Class<?> type) {
        // Points travel as strings, latitude in a1/b1 and longitude in a2/b2, pickup as a and
        // destination as b; callers chain type and screen-specific extras onto the returned
        // intent.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("namea", "Monas").putExtra("nameb", "Bundaran HI")
                .putExtra("locationtexta", "Gambir, Central Jakarta").putExtra("locationtextb", "Jl. M.H. Thamrin")
                .putExtra("locationpointa1", "-6.1754").putExtra("locationpointa2", "106.8272")
                .putExtra("locationpointb1", "-6.1950").putExtra("locationpointb2", "106.8230");
    }

    /**
     * setup() runs the activity through its lifecycle, but distance and price arrive later, so
     * this blocks until infoPanel is VISIBLE; reading et_distancemeter earlier would parse text
     * that is not filled yet.
     */
    static <T extends FragmentActivity> T open(Class<T> type, Intent i) throws Exception {
        T a = Robolectric.buildActivity(type, i).setup().get();
        Backend.waitUntil(() -> a.findViewById(R.id.infoPanel).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Throws NumberFormatException on empty or non-numeric text, so it is only used after open has
     * waited for the panel.
     */
    private static double number(Activity a, int id) {
        return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString());
    }

    /** The order summary while it shows. */
    private static Dialog sheet(FragmentActivity a) {
        // Null unless the fragment exists, has a dialog, that dialog is showing and it already
        // contains btn_order, so waiting for a non-null result also waits for the summary layout
        // to be in place.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("book");
        return d != null && d.getDialog() != null && d.getDialog().isShowing() && d.getDialog().findViewById(R.id.btn_order) != null
                ? d.getDialog() : null;
    }

    /** Next -> the order summary -> order: returns the invoice DetailActivity is opened with. */
    static String order(FragmentActivity a) throws Exception {
        // Order matters: Next opens the summary, the wait lets it appear, and only then can place
        // press its order button.
        a.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(() -> sheet(a) != null);
        return place(a).getStringExtra("id");
    }

    /** Order in the summary: returns the intent of the order page it opens. */
    private static Intent place(FragmentActivity a) throws Exception {
        // Assumes the summary is showing; sheet returns null otherwise and this line would throw a
        // NullPointerException.
        sheet(a).findViewById(R.id.btn_order).performClick();
        // A one-element array lets the lambda keep the found intent between polls.
        Intent[] next = new Intent[1];
        Backend.waitUntil(() -> {
            // Each poll consumes one started intent; those without a component, such as permission
            // requests, are dropped and polling continues until an explicit screen appears.
            Intent i = shadowOf(a).getNextStartedActivity(); // permission requests come first
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        assertEquals(DetailActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void carRoutePriceAndOrder() throws Exception {
        CarActivity a = open(CarActivity.class, trip(CarActivity.class).putExtra("type", "car"));
        double metres = number(a, R.id.et_distancemeter);
        // With 2228 metres the expected price is 4 × 2228 + 10000 = 18912; the 0.01 tolerance only
        // absorbs double rounding.
        assertEquals(4 * metres + 10000, number(a, R.id.et_price), 0.01); // Rp4 per metre + Rp10000
        assertEquals("INV00001", order(a));
    }

    @Test
    public void sendWeightThenRoutePriceAndOrder() throws Exception {
        MainActivity form = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView weights = form.findViewById(R.id.rv_listweight);
        // The weight options load asynchronously, so the test waits for all three rows before
        // touching them.
        Backend.waitUntil(() -> weights.getAdapter().getItemCount() == 3);
        // Robolectric does not lay out this RecyclerView by itself; without a measure and layout
        // pass findViewHolderForAdapterPosition would return null.
        weights.measure(0, 0);
        weights.layout(0, 0, 900, 600);
        weights.findViewHolderForAdapterPosition(1).itemView.performClick(); // Medium, fee 5000
        ((TextView) form.findViewById(R.id.et_receiver)).setText("Sari");
        ((TextView) form.findViewById(R.id.et_phonereceiver)).setText("081200000000");
        ((TextView) form.findViewById(R.id.et_name_goods)).setText("Books");
        form.findViewById(R.id.btn_next).performClick();
        // Read without waiting because the click starts SendFromActivity immediately; the asserts
        // check that the chosen weight's fee and name are forwarded as strings.
        Intent from = shadowOf(form).getNextStartedActivity();
        assertEquals(SendFromActivity.class.getName(), from.getComponent().getClassName());
        assertEquals("5000", from.getStringExtra("fee"));
        assertEquals("Medium", from.getStringExtra("name_weigth"));

        // Opens SendActivity directly with send(), which repeats the extras the form forwarded,
        // instead of passing through the pickup screen.
        SendActivity a = open(SendActivity.class, send());
        double metres = number(a, R.id.et_distancemeter);
        // 2228 metres gives 5570; the 5000 weight fee is not part of this displayed price.
        assertEquals(2.5 * metres, number(a, R.id.et_price), 0.01); // Rp2.5 per metre
        assertEquals("INV00001", order(a));
    }

    private static Intent send() {
        return trip(SendActivity.class).putExtra("type", "send").putExtra("receiver", "Sari")
                .putExtra("phonereceiver", "081200000000").putExtra("name_goods", "Books")
                .putExtra("fee", "5000").putExtra("name_weigth", "Medium");
    }

    /**
     * A single item, two units at 5000, so total_order 10000 equals amount × price and matches the
     * "fee" extra.
     */
    private static Intent food() {
        RequestTransactionFood food = new RequestTransactionFood();
        RequestTransactionFood.Barang item = new RequestTransactionFood.Barang();
        item.setId_product("P2");
        item.setName_product("Es Teh Manis");
        item.setId_store("S1");
        item.setAmount_product(2.0);
        item.setNew_price("5000");
        food.setProduct(Collections.singletonList(item));
        food.setTotal_order(10000.0);
        return trip(FoodActivity.class).putExtra("type", "motorbike").putExtra("feature", "food")
                .putExtra("id_store", "S1").putExtra("receiver", "Budi").putExtra("phonereceiver", "081234567890")
                .putExtra("fee", "10000").putExtra("data", food)
                .putExtra("latitude", "-6.1950").putExtra("longitude", "106.8230");
    }

    @Test
    public void foodRoutePriceAndOrder() throws Exception {
        FoodActivity a = open(FoodActivity.class, food());
        double metres = number(a, R.id.et_distancemeter);
        // 2228 metres gives 2 × 2228 + 4000 = 8456.
        assertEquals(2 * metres + 4000, number(a, R.id.et_price), 0.01); // Rp2 per metre + Rp4000
        assertEquals("INV00001", order(a));
    }

    private static long price(Dialog sheet) {
        // Every non-digit is stripped, so "Rp18.912" parses as 18912; currency prefix and
        // thousands separators both disappear.
        return Long.parseLong(((TextView) sheet.findViewById(R.id.tv_price)).getText().toString().replaceAll("\\D", ""));
    }

    /** HEMAT5 (Rp5000 off) in the summary: the summary shows the lower price, and the order page the placed order's. */
    private static DetailActivity voucherThenOrder(FragmentActivity a) throws Exception {
        // The undiscounted price is read first so the wait can require exactly 5000 less, for
        // example 10570 dropping to 5570.
        a.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(() -> sheet(a) != null);
        long full = price(sheet(a));
        ((TextView) sheet(a).findViewById(R.id.et_voucher)).setText("HEMAT5");
        sheet(a).findViewById(R.id.btn_voucher).performClick();
        Backend.waitUntil(() -> sheet(a) != null && price(sheet(a)) == full - 5000);
        // The summary text is captured before ordering because the order page must show this same
        // discounted string, not the full price.
        String shown = ((TextView) sheet(a).findViewById(R.id.tv_price)).getText().toString();
        // place only returns the intent, so the order page is built from it here.
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, place(a)).setup().get();
        Backend.waitUntil(() -> shown.equals(((TextView) page.findViewById(R.id.tvPrice)).getText().toString()));
        return page;
    }

    @Test
    public void voucherInTheSendAndFoodSummaries() throws Exception {
        // Besides the price, the order page must still carry the send-specific goods name and
        // weight.
        DetailActivity send = voucherThenOrder(open(SendActivity.class, send()));
        assertEquals("Books", ((TextView) send.findViewById(R.id.et_name_goods)).getText().toString());
        assertEquals("Medium", ((TextView) send.findViewById(R.id.et_name_weigth)).getText().toString());
        // Runs after the send order in the same test, so this food order is not the first; the
        // helper never checks the invoice number.
        voucherThenOrder(open(FoodActivity.class, food()));
    }
}
