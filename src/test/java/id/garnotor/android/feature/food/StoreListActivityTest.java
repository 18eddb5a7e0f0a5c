/*
 * Opens the store list screen directly with a hand-built intent and checks which stores it shows
 * for a best-seller id, a nearby id and a category id, and what a tap starts. open() fills all
 * four extras the screen reads. Feature and type choose the kind of store, and id chooses the
 * listing. Each count is checked only after MainFoodActivityTest.row has waited for the first row,
 * since the list loads asynchronously.
 */
package id.garnotor.android.feature.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.food.store.list.StoreListActivity;
import id.garnotor.android.feature.store.MainStoreActivity;

/** The store lists of the shop screens: best sellers first, nearby by distance, a mart category; a tap opens the store. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    private StoreListActivity open(String feature, String type, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class)
                .putExtra("title", "Stores").putExtra("feature", feature).putExtra("type", type).putExtra("id", id);
        // setup() runs the full create-start-resume sequence, so the list's load has begun when
        // the activity is returned.
        return Robolectric.buildActivity(StoreListActivity.class, i).setup().get();
    }

    @Test
    public void bestSellersTapOpensTheStore() throws Exception {
        StoreListActivity activity = open("food", "Culinary", "best");
        RecyclerView rv = activity.findViewById(R.id.rv_list);
        MainFoodActivityTest.row(rv, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S5", next.getStringExtra("id"));   // 510 sold before Warung Sari's 320
        assertEquals("food", next.getStringExtra("feature"));
        // Both culinary stores are listed; only their order depends on sales.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void nearbyAndCategoryListsFilterTheStores() throws Exception {
        RecyclerView nearby = open("mart", "General store", "nearby").findViewById(R.id.rv_list);
        // Toko Maju about 1 km and Minimarket Sejahtera about 10 km from the customer: both within 10 km.
        MainFoodActivityTest.row(nearby, 0);
        // Both stores fall within the 10 km limit, so neither is dropped.
        assertEquals(2, nearby.getAdapter().getItemCount());
        // A category id narrows the same mart stores to the one filed under it.
        RecyclerView category = open("mart", "General store", "MC2").findViewById(R.id.rv_list);
        MainFoodActivityTest.row(category, 0);
        assertEquals(1, category.getAdapter().getItemCount());
    }
}
