/*
 * Checks the food home screen's two lists and its nearby button against what Backend serves after
 * restart and sign-in. row() is a shared helper that other test classes also use. It polls until
 * the adapter holds more than i items, forces an exact 1080 by 4000 pixel layout so view holders
 * exist, and returns row i's item view. The tests then read the intent each tap started and check
 * its target class and extras.
 */
package id.garnotor.android.feature.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.food.home.MainFoodActivity;
import id.garnotor.android.feature.food.main.OrderActivity;
import id.garnotor.android.feature.food.store.list.StoreListActivity;
import id.garnotor.android.feature.store.MainStoreActivity;
import id.garnotor.android.models.productFood.Product;

/** The food home screen lists the culinary products and restaurants of the stand-in and opens their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainFoodActivityTest {

    private MainFoodActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        activity = Robolectric.buildActivity(MainFoodActivity.class).setup().get();
    }

    /** Lays the list out and gives row i. */
    public static View row(RecyclerView rv, int i) throws InterruptedException {
        // The wait needs more than i items, since row i is the (i+1)th.
        Backend.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        // Exact specs give the list a real size. Row i must fall within the 4000-pixel height, or
        // the holder lookup returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void productTapOpensOrderWithTheProductAndItsStore() throws Exception {
        RecyclerView products = activity.findViewById(R.id.rv_list);
        // The tap goes to the row's ll_wrapper, which carries the click that opens the order.
        row(products, 0).findViewById(R.id.ll_wrapper).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        Product p = (Product) next.getSerializableExtra("data");
        assertEquals("Nasi Goreng Spesial", p.getName_product());
        assertEquals("Warung Sari", next.getStringExtra("title"));
        assertEquals("S1", next.getStringExtra("id"));
        assertEquals("food", next.getStringExtra("feature"));
        // Only culinary stores' products: Warung Sari's three and Bakso Pak Kumis' one.
        assertEquals(4, products.getAdapter().getItemCount());
    }

    @Test
    public void restaurantTapOpensTheStorePage() throws Exception {
        RecyclerView stores = activity.findViewById(R.id.rv_list2);
        // Row 1 is the second restaurant, whose id is S5.
        row(stores, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S5", next.getStringExtra("id"));
        assertEquals("Bakso Pak Kumis", next.getStringExtra("title"));
        assertEquals(2, stores.getAdapter().getItemCount());
    }

    @Test
    public void nearbyOpensTheStoreListOfNearbyRestaurants() {
        activity.findViewById(R.id.btn_nearby).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
        // The store list is asked for the culinary type with the nearby id rather than a category
        // id.
        assertEquals("Culinary", next.getStringExtra("type"));
        assertEquals("nearby", next.getStringExtra("id"));
    }
}
