/*
 * Checks the store search list from its two entry points: the food home screen's search field and
 * the main screen's logo. search() builds the list screen from the intent an entry point started
 * and creates its options menu in a standalone MenuBuilder. It then sets the query text without
 * submitting, so the list filters on the text alone. Row lookups through MainFoodActivityTest.row
 * wait for the adapter to fill before any count is asserted.
 */
package id.garnotor.android.feature.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.food.home.MainFoodActivity;
import id.garnotor.android.feature.food.search.list.ListActivity;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.store.MainStoreActivity;

/** The store search opened from the food home screen finds restaurants by name and opens the one tapped; the main screen's searches every kind. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /** Opens the search list the intent names and types the text into its search field. */
    private static ListActivity search(Intent sent, String text) {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, sent).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        // A fresh MenuBuilder receives the activity's options menu, so the test can reach the
        // SearchView action view directly.
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(text, false);
        return activity;
    }

    @Test
    public void typedTextFindsTheRestaurant() throws Exception {
        MainFoodActivity home = Robolectric.buildActivity(MainFoodActivity.class).setup().get();
        home.findViewById(R.id.et_searc_food).performClick();
        ListActivity activity = search(shadowOf(home).getNextStartedActivity(), "bakso");
        RecyclerView rv = activity.findViewById(R.id.rv_list);
        MainFoodActivityTest.row(rv, 0).performClick();
        // row() has already waited for results before the tap, so this count is the settled number
        // of matches for the text.
        assertEquals(1, rv.getAdapter().getItemCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S5", next.getStringExtra("id"));
        assertEquals("food", next.getStringExtra("feature"));

        shadowOf(activity).receiveResult(next, android.app.Activity.RESULT_OK, null); // back from the store: the search runs again
        // Waiting for row 0 lets the repeated search fill the list before the count is checked
        // again.
        MainFoodActivityTest.row(rv, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void mainScreenSearchFindsStoresOfEveryKind() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_logo).performClick();
        Intent[] sent = new Intent[1]; // permission requests (no component) come first
        // The array holds the result because the lambda can only assign through an effectively
        // final reference. Intents without a component are consumed and skipped.
        Backend.waitUntil(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null && sent[0].getComponent() != null);
        assertEquals("all", sent[0].getStringExtra("feature"));
        // Two letters match stores of different kinds, which shows that the all-feature search is
        // not limited to culinary stores.
        RecyclerView rv = search(sent[0], "se").findViewById(R.id.rv_list);
        // Waiting for row 1 guarantees both results are present before the count and the first
        // name are read.
        MainFoodActivityTest.row(rv, 1);
        assertEquals(2, rv.getAdapter().getItemCount()); // Apotek Sehat (health), Minimarket Sejahtera (mart)
        assertEquals("Apotek Sehat", ((TextView) MainFoodActivityTest.row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
