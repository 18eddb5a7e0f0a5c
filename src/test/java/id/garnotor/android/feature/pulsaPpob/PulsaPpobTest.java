/*
 * Covers the bill-payment screens after a restart and a sign-in whose key is kept for reading the
 * balance. The menu test maps each button to its screen. The list tests wait for products to load,
 * then filter them by a typed number or amount. The order tests build OrderActivity with a
 * PulsaPpob product priced 11500 and check the balance in the profile JSON fetched over HTTP.
 */
package id.garnotor.android.feature.pulsaPpob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.BuildConfig;
import id.garnotor.android.R;
import id.garnotor.android.feature.pulsaPpob.main.PulsaPpobActivity;
import id.garnotor.android.feature.pulsaPpob.order.OrderActivity;
import id.garnotor.android.feature.pulsaPpob.paketData.PaketDataActivity;
import id.garnotor.android.feature.pulsaPpob.pulsa.PulsaActivity;
import id.garnotor.android.feature.pulsaPpob.smsTelpon.SmsTelponActivity;
import id.garnotor.android.feature.pulsaPpob.tokenPln.TokenPlnActivity;
import id.garnotor.android.models.pulsaPpob.PulsaPpob;

/** Bill payments: the kinds menu, products by kind and number, ordering one from the balance. */
@RunWith(RobolectricTestRunner.class)
public class PulsaPpobTest {

    /**
     * The session key from signIn, used only by balance() to read the profile.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        key = Backend.signIn("081234567890", "secret123").getKey();
    }

    @Test
    public void menuOpensEachKind() {
        PulsaPpobActivity menu = Robolectric.buildActivity(PulsaPpobActivity.class).setup().get();
        // buttons and screens are parallel arrays; index i of one must match index i of the other.
        int[] buttons = {R.id.btn_pulsa, R.id.btn_paketdata, R.id.btn_smstelpon, R.id.btn_token};
        Class<?>[] screens = {PulsaActivity.class, PaketDataActivity.class, SmsTelponActivity.class, TokenPlnActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each tap's intent is taken off the queue at once, so the next iteration sees only
            // its own.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void airtimeByPhoneNumberOpensTheOrder() throws Exception {
        PulsaActivity pulsa = Robolectric.buildActivity(PulsaActivity.class).setup().get();
        RecyclerView list = pulsa.findViewById(R.id.rv_list);
        // Before any search the list shows all 4 airtime products.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 4);

        ((EditText) pulsa.findViewById(R.id.et_search)).setText("+62 812-3456-7890");
        pulsa.findViewById(R.id.btn_click).performClick();
        // Searching the formatted number "+62 812-3456-7890" narrows the list to 2 products;
        // position 1, the second, is "Telkomsel 50.000".
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        Intent order = shadowOf(pulsa).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The whole product object is passed as a Serializable extra, not just an id.
        assertEquals("Telkomsel 50.000", ((PulsaPpob) order.getSerializableExtra("data")).getProduct_name());
    }

    @Test
    public void eachKindListsItsProducts() throws Exception {
        // loaded returns the count as soon as it is above zero, so each kind must list exactly 2
        // products on its first load.
        assertEquals(2, loaded(Robolectric.buildActivity(PaketDataActivity.class).setup().get()));
        assertEquals(2, loaded(Robolectric.buildActivity(SmsTelponActivity.class).setup().get()));
        TokenPlnActivity pln = Robolectric.buildActivity(TokenPlnActivity.class).setup().get();
        assertEquals(2, loaded(pln));
        ((EditText) pln.findViewById(R.id.et_search)).setText("100.000");
        pln.findViewById(R.id.btn_click).performClick();
        RecyclerView list = pln.findViewById(R.id.rv_list);
        // Searching "100.000" leaves a single token product in the list.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void orderPaysFromTheBalance() throws Exception {
        OrderActivity order = openOrder("Telkomsel 10.000");
        ((EditText) order.findViewById(R.id.et_phone)).setText("081234567890");
        order.findViewById(R.id.btn_order).performClick();
        Backend.waitUntil(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals("081234567890", shadowOf(order).getResultIntent().getStringExtra("phone"));
        // The refusal test shows the saldo starts at 150000, and one order at 11500 leaves 150000
        // - 11500 = 138500.
        assertTrue(balance().contains("\"saldo\":\"138500\""));
    }

    @Test
    public void orderRefusesEmptyOrForeignNumbers() throws Exception {
        OrderActivity order = openOrder("Indosat 10.000");
        // With the phone field empty, the screen refuses with R.string.err_phone.
        order.findViewById(R.id.btn_order).performClick();
        toast(order.getString(R.string.err_phone));

        ((EditText) order.findViewById(R.id.et_phone)).setText("081234567890");
        order.findViewById(R.id.btn_order).performClick();
        // A number that is not of the product's operator is refused with a toast naming both; the
        // test waits because the toast may come after an asynchronous step.
        Backend.waitUntil(() -> "081234567890 is not a Indosat number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        // After the refusal the saldo is still 150000, so nothing was charged.
        assertTrue(balance().contains("\"saldo\":\"150000\""));
    }

    // ---- helpers ----

    private static void toast(String text) throws Exception {
        // Polls with Backend.waitUntil because the toast may appear only after an asynchronous
        // step.
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The order screen as the list opens it, with the product the stand-in lists under that name. */
    private OrderActivity openOrder(String name) {
        // Only name and price are set; the price 11500 is the amount a successful order takes from
        // the balance.
        PulsaPpob product = new PulsaPpob();
        product.setProduct_name(name);
        product.setPrice("11500");
        return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("data", product)).setup().get();
    }

    /**
     * Waits until the list holds at least one item and returns the count at that moment.
     */
    private static int loaded(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /**
     * Fetches the whole profile response as one string, using the "\\A" delimiter, for the caller
     * to search for the saldo field.
     */
    private String balance() throws Exception {
        try (InputStream in = new URL(BuildConfig.BASE_URL + "profile/datauser.php?key=" + key).openStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /**
     * The exact 1080x1920 measure and layout make the RecyclerView bind its rows, so
     * findViewHolderForAdapterPosition returns a holder for positions on screen; for a position
     * off screen it gives null, and reading itemView then throws a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
