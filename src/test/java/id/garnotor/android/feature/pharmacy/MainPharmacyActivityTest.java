/*
 * Opens the pharmacy home signed in and taps one row in each of its two lists. A drug row must
 * start the order screen with its id and the "health" feature. A pharmacy row must start the store
 * screen with the pharmacy's title.
 */
package id.garnotor.android.feature.pharmacy;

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
import id.garnotor.android.feature.pharmacy.home.MainPharmacyActivity;
import id.garnotor.android.feature.store.MainStoreActivity;

/** The pharmacy home screen lists the drugs and pharmacies of the stand-in and opens their screens. */
@RunWith(RobolectricTestRunner.class)
public class MainPharmacyActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void drugAndPharmacyTapsOpenOrderAndStore() throws Exception {
        // Built inside the test, so it loads only after setUp has restarted the backend and signed
        // in.
        MainPharmacyActivity activity = Robolectric.buildActivity(MainPharmacyActivity.class).setup().get();
        RecyclerView drugs = activity.findViewById(R.id.rv_list);
        MainFoodActivityTest.row(drugs, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call after the
        // pharmacy tap sees only the store intent.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("S3", order.getStringExtra("id"));
        assertEquals("health", order.getStringExtra("feature"));
        // The drug list holds 2 items, so position 1 is its last drug.
        assertEquals(2, drugs.getAdapter().getItemCount());
        MainFoodActivityTest.row(activity.findViewById(R.id.rv_list2), 0).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("Apotek Sehat", store.getStringExtra("title"));
    }
}
