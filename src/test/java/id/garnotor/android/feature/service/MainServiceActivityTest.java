/*
 * Checks the two lists on the service home screen. Tapping the first category row starts
 * StoreListActivity with that category's id. Tapping the second service row starts OrderActivity
 * with that service's id and the feature "service". Rows are laid out and fetched through
 * MainFoodActivityTest.row, and the started intents are read in order from the shadow activity's
 * queue. setUp restarts the Backend and signs in so the lists have data to show.
 */
package id.garnotor.android.feature.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import id.garnotor.android.feature.service.home.MainServiceActivity;

/** The service home screen: categories open the category's store list, services the order screen. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void categoryAndServiceTapsOpenTheirScreens() throws Exception {
        MainServiceActivity activity = Robolectric.buildActivity(MainServiceActivity.class).setup().get();
        MainFoodActivityTest.row(activity.findViewById(R.id.rv_listcategory), 0).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so the second call
        // further down returns the intent from the service tap, not the category tap.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("SC1", list.getStringExtra("id"));
        MainFoodActivityTest.row(activity.findViewById(R.id.rv_list), 1).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The service at list position 1 is expected to carry id S4, and the id travels alongside
        // the feature name.
        assertEquals("S4", order.getStringExtra("id"));
        assertEquals("service", order.getStringExtra("feature"));
    }
}
