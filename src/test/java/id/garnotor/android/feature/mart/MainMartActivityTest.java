/*
 * Opens the mart home screen signed in and taps rows of its two lists. The next started activity's
 * intent shows which screen each tap opens and which extras it carries. Rows come from
 * MainFoodActivityTest.row, which returns the item view at an adapter position.
 */
package id.garnotor.android.feature.mart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.feature.food.main.OrderActivity;
import id.garnotor.android.feature.food.store.list.StoreListActivity;
import id.garnotor.android.feature.mart.home.MainMartActivity;

/** The mart home screen: its store categories open the category's store list, its products the order screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMartActivityTest {

    /**
     * Built fresh in setUp for each test, after the restart and sign-in, so the screen loads with
     * a signed-in session.
     */
    private MainMartActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        activity = Robolectric.buildActivity(MainMartActivity.class).setup().get();
    }

    @Test
    public void categoryTapOpensItsStoreList() throws Exception {
        RecyclerView categories = activity.findViewById(R.id.rv_listcategory);
        // Position 1 is the second category, whose intent must carry id "MC2" and type "General
        // store".
        MainFoodActivityTest.row(categories, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MC2", next.getStringExtra("id"));
        assertEquals("General store", next.getStringExtra("type"));
        // The count is read after the tap, so it also shows that opening a category left the list
        // at its 2 categories.
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    @Test
    public void productTapOpensOrderForTheMart() throws Exception {
        MainFoodActivityTest.row(activity.findViewById(R.id.rv_list), 2).performClick();   // Susu UHT of Minimarket Sejahtera
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The product's id and the "mart" feature tag go to the same OrderActivity that the
        // pharmacy screen opens with "health".
        assertEquals("S6", next.getStringExtra("id"));
        assertEquals("mart", next.getStringExtra("feature"));
    }
}
