/*
 * Checks the pick-one screens: city, courier, store, colour and ticket. Each is started for a
 * result and tested through the same helpers. start builds the screen, name and list read its
 * rows, search types into the toolbar's search view, and picked confirms the screen finished with
 * RESULT_OK and returns its serialised "data". The ticket picker also needs type, route and date
 * extras, which tickets builds. The same extras are given to every picker in the back-press test.
 * A store account is signed in before each test.
 */
package id.garnotor.android.feature.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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
import id.garnotor.android.feature.choose.city.ChooseCityActivity;
import id.garnotor.android.feature.choose.color.ChooseColorActivity;
import id.garnotor.android.feature.choose.kurir.ChooseKurirActivity;
import id.garnotor.android.feature.choose.productOrder.ChooseProductActivity;
import id.garnotor.android.feature.choose.store.ChooseStoreActivity;
import id.garnotor.android.feature.dialog.BottomProductDialog;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.models.city.City;
import id.garnotor.android.models.color.Color;
import id.garnotor.android.models.product.Product;
import id.garnotor.android.models.staff.Staff;
import id.garnotor.android.models.store.Store;

/** The pickers, started for a result: each lists from the stand-in and hands the tapped item back as "data". */
@RunWith(RobolectricTestRunner.class)
public class ChoosePickersTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081311112222", "store123");
    }

    /**
     * Null extras start the screen with no extras at all, as the city, courier, store and colour
     * pickers expect.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) i.putExtras(extras);
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_list);
    }

    private static String name(Activity a, int i) throws InterruptedException {
        return ((TextView) MainFoodActivityTest.row(list(a), i).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Idling first lets the options menu be created, so the search item exists; setQuery with
     * false filters without submitting.
     */
    private static void search(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = a.findViewById(androidx.appcompat.R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
    }

    /**
     * The result is read only after checking that the screen finished with RESULT_OK, so a
     * cancelled pick fails here rather than with a null.
     */
    private static Object picked(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getSerializableExtra("data");
    }

    /**
     * Ticket search extras: a type, a fixed route and a date.
     */
    private static Intent tickets(String type, String date) {
        return new Intent().putExtra("type", type).putExtra("from", "Jakarta").putExtra("to", "Bandung").putExtra("date", date);
    }

    @Test
    public void cityPickerSearchesAndReturnsTheTappedCity() throws Exception {
        ChooseCityActivity a = start(ChooseCityActivity.class, null);
        assertEquals("Jakarta", name(a, 0));
        assertEquals(6, list(a).getAdapter().getItemCount());
        // Of the six cities, one matches "ban", so a count of 1 shows the filter has run.
        search(a, "ban");
        Backend.waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        MainFoodActivityTest.row(list(a), 0).performClick();
        assertEquals("Bandung", ((City) picked(a)).getName_city());
    }

    @Test
    public void courierPickerListsVerifiedDriversAndReturnsOne() throws Exception {
        ChooseKurirActivity a = start(ChooseKurirActivity.class, null);
        assertEquals("Andi Wijaya", name(a, 0));
        // Only one courier is listed, and tapping it returns a Staff whose phone is checked.
        assertEquals(1, list(a).getAdapter().getItemCount());
        MainFoodActivityTest.row(list(a), 0).performClick();
        assertEquals("081298765432", ((Staff) picked(a)).getPhone_number());
    }

    @Test
    public void storePickerListsEveryStoreAndReturnsOne() throws Exception {
        ChooseStoreActivity a = start(ChooseStoreActivity.class, null);
        assertEquals("Warung Sari", name(a, 0));
        // Tapping row 1, the second store, returns that store's id.
        assertEquals(6, list(a).getAdapter().getItemCount());
        MainFoodActivityTest.row(list(a), 1).performClick();
        assertEquals("S2", ((Store) picked(a)).getId_store());
    }

    @Test
    public void colorPickerReturnsTheTappedColour() throws Exception {
        ChooseColorActivity a = start(ChooseColorActivity.class, null);
        assertEquals("Silver", name(a, 2));
        MainFoodActivityTest.row(list(a), 2).performClick();
        assertEquals("Silver", ((Color) picked(a)).getName_color());
    }

    @Test
    public void ticketPickerListsTheRouteWithPlacesLeftSearchesAndReturnsOne() throws Exception {
        // On this date the route has two departures, and the first still has six seats free.
        ChooseProductActivity a = start(ChooseProductActivity.class, tickets("Personal", "2024-06-02"));
        assertEquals("Shuttle Jakarta - Bandung", name(a, 0));
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("Seat Available : 6 Seat",
                ((TextView) MainFoodActivityTest.row(list(a), 0).findViewById(R.id.tv_stok)).getText().toString());
        // Filtering by "night" leaves one departure, and tapping its wrapper returns its product
        // id.
        search(a, "night");
        Backend.waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        MainFoodActivityTest.row(list(a), 0).findViewById(R.id.ll_wrapper).performClick();
        assertEquals("T2", ((Product) picked(a)).getId_product());
    }

    @Test
    public void backReturnsNothing() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(ChooseCityActivity.class, ChooseKurirActivity.class,
                ChooseStoreActivity.class, ChooseColorActivity.class, ChooseProductActivity.class)) {
            // Every picker gets the ticket extras, and the ones that do not read them ignore them.
            Activity a = start(type, tickets("Personal", "2024-06-02"));
            a.onBackPressed();
            assertTrue(a.isFinishing());
            // The picker's class name is the assertion message, so a failure names the picker that
            // did not return RESULT_CANCELED.
            assertEquals(type.getSimpleName(), Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void aFullTicketIsNotTakenAndACarOpensItsVariants() throws Exception {
        // On this other date the first departure has no seats, so tapping it only shows a toast
        // and the picker stays open.
        ChooseProductActivity a = start(ChooseProductActivity.class, tickets("Personal", "2024-06-01"));
        View full = MainFoodActivityTest.row(list(a), 0);
        assertEquals("* Seats not Available", ((TextView) full.findViewById(R.id.tv_stok)).getText().toString());
        full.findViewById(R.id.ll_wrapper).performClick();
        assertEquals("Please choose another date", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // For the Car type, tapping a row opens a bottom dialog tagged "product" instead of
        // returning a result.
        ChooseProductActivity cars = start(ChooseProductActivity.class, tickets("Car", "2024-06-02"));
        MainFoodActivityTest.row(list(cars), 0).findViewById(R.id.ll_wrapper).performClick();
        Backend.waitUntil(() -> cars.getSupportFragmentManager().findFragmentByTag("product") != null);
        // The looper is idled after the fragment appears so that the dialog's view is built before
        // its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        BottomProductDialog dialog = (BottomProductDialog) cars.getSupportFragmentManager().findFragmentByTag("product");
        RecyclerView variants = dialog.getDialog().findViewById(R.id.list);
        assertNotNull(variants);
        // The chosen car has two variants.
        assertEquals(2, variants.getAdapter().getItemCount());
    }

    @Test
    public void anExpiredSessionSendsToLogin() throws Exception {
        Backend.restart(); // the stand-in forgets the session key the app still holds
        ChooseCityActivity a = start(ChooseCityActivity.class, null);
        // Any started activity ends the wait, and the next line requires it to be the login
        // screen.
        Backend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
