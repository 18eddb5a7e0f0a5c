/*
 * Drives the map activity as driver "2" after a backend restart and sign-in. It types a place into
 * the autocomplete fragment and picks the first suggestion from the popup. It then waits for the
 * info panel and checks the distance and price texts the panel shows.
 */
package id.garnotor.android.feature.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.maps.MapActivity;

/** The trip map (maps.MapActivity): a searched destination is marked and its route's distance and price shown. */
@RunWith(RobolectricTestRunner.class)
public class TripMapTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /**
     * Reads a TextView's text by view id; a view of another type throws ClassCastException, and a
     * missing id ends in a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void searchedPlaceShowsRoutePanel() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("driver", "2");
        MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
        // The autocomplete is a framework fragment, so it is found through getFragmentManager
        // rather than the support manager, and its search input and button are looked up inside
        // its own view.
        View box = a.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment2).getView();
        ((TextView) box.findViewById(R.id.places_autocomplete_search_input)).setText("Kota Tua");
        box.findViewById(R.id.places_autocomplete_search_button).performClick();
        // The suggestion popup appears only after the search answers, so the test waits for it
        // before clicking row 0 of it.
        Backend.waitUntil(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        // The panel turns visible only once the route is known, so reading the distance and price
        // any earlier could see values not yet set.
        Backend.waitUntil(() -> a.findViewById(R.id.infoPanel).getVisibility() == View.VISIBLE);
        assertEquals("632.3 km", text(a, R.id.tvDistance)); // the route runs from the pickup to the searched destination
        assertEquals("Rp158.076.250", text(a, R.id.tvPrice));
    }
}
