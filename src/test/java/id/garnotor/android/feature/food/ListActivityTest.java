package id.garnotor.android.feature.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import id.garnotor.android.feature.store.MainStoreActivity;

/** The store search opened from the food home screen finds restaurants by name and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void typedTextFindsTheRestaurant() throws Exception {
        MainFoodActivity home = Robolectric.buildActivity(MainFoodActivity.class).setup().get();
        home.findViewById(R.id.et_searc_food).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, sent).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("bakso", false);
        RecyclerView rv = activity.findViewById(R.id.rv_list);
        MainFoodActivityTest.row(rv, 0).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S5", next.getStringExtra("id"));
        assertEquals("food", next.getStringExtra("feature"));
    }
}
