/*
 * Opens MainStoreActivity with a store's title, id and feature extras and checks both parts of the
 * page. The product list's second row starts OrderActivity with that product and the store's id
 * and feature. The header's name and address fill in from the Backend. setUp restarts the Backend
 * and signs in.
 */
package id.garnotor.android.feature.store;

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
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.feature.food.main.OrderActivity;
import id.garnotor.android.models.productFood.Product;

/** The store page shows the store's header and products; a product opens the order screen of that store. */
@RunWith(RobolectricTestRunner.class)
public class MainStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void showsTheStoreAndOrdersItsProduct() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainStoreActivity.class)
                .putExtra("title", "Warung Sari").putExtra("id", "S1").putExtra("feature", "food");
        MainStoreActivity activity = Robolectric.buildActivity(MainStoreActivity.class, i).setup().get();
        RecyclerView products = activity.findViewById(R.id.rv_list);
        // The products are read right after setup() with no wait, so they must already be in the
        // adapter; only the header below needs polling.
        MainFoodActivityTest.row(products, 1).performClick();
        assertEquals(3, products.getAdapter().getItemCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The tapped product travels as a Serializable under "data", and position 1 is expected to
        // be Es Teh Manis.
        assertEquals("Es Teh Manis", ((Product) next.getSerializableExtra("data")).getName_product());
        assertEquals("food", next.getStringExtra("feature"));
        assertEquals("S1", next.getStringExtra("id"));
        TextView name = activity.findViewById(R.id.et_name);
        // The header fills in later than the list, so the test polls until the name matches; the
        // address is read once the name has arrived.
        Backend.waitUntil(() -> name.getText().toString().equals("Warung Sari"));
        assertEquals("Jl. Kemang Raya 5, Jakarta", ((TextView) activity.findViewById(R.id.et_address)).getText().toString());
    }
}
