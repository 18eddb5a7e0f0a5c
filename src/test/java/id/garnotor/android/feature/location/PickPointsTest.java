/*
 * Tests the point-picking screens, which choose a pickup, destination, delivery or send location
 * on an osmdroid map or by place search. The helpers start an activity with an intent pointed at
 * it, simulate a map tap at a coordinate, run a search and take its first match, and press save to
 * get the next screen's intent. Tests chain screens by starting each one with the intent the
 * previous one produced. Extras set early, such as pickup coordinates, goods and fee, therefore
 * have to survive every hop.
 */
package id.garnotor.android.feature.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.car.CarActivity;
import id.garnotor.android.feature.book.food.FoodActivity;
import id.garnotor.android.feature.book.send.send.SendActivity;
import id.garnotor.android.feature.location.delivery.DeliveryActivity;
import id.garnotor.android.feature.location.destination.DestinationActivity;
import id.garnotor.android.feature.location.pickup.LocationActivity;
import id.garnotor.android.feature.location.sendFrom.SendFromActivity;
import id.garnotor.android.feature.location.sendTo.SendToActivity;
import id.garnotor.android.models.transaction.RequestTransactionFood;

/** Picking points: a tap on the map or a place search, reverse geocoded, opens the next screen with its extras. */
@RunWith(RobolectricTestRunner.class)
public class PickPointsTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    private static <T extends Activity> T start(Class<T> type, Intent i) {
        // setClass replaces the component but keeps the extras, so an intent captured from save
        // can launch the next screen as-is.
        return Robolectric.buildActivity(type, i.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The user pans the map to the point and taps its centre. */
    private static void tap(Activity a, int mapId, double lat, double lng) throws Exception {
        MapView map = a.findViewById(mapId);
        // Centring on the target makes the map's centre pixel stand for exactly that latitude and
        // longitude.
        map.getController().setCenter(new GeoPoint(lat, lng));
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at the centre whose down time equals its event time is enough for
        // onSingleTapConfirmed.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0);
        // The tap goes straight to each MapEventsOverlay, with no gesture detection, so no full
        // touch sequence is needed.
        for (Overlay o : map.getOverlays()) if (o instanceof MapEventsOverlay) o.onSingleTapConfirmed(e, map);
        // The tapped point is reverse geocoded asynchronously. A non-empty name field shows the
        // lookup has finished.
        Backend.waitUntil(() -> text(a, R.id.et_name).length() > 0);
    }

    /** Types into the place search, searches, and picks the first match. */
    private static void search(Activity a, String query) throws Exception {
        EditText box = a.findViewById(R.id.places_autocomplete_search_input);
        box.setText(query);
        a.findViewById(R.id.places_autocomplete_search_button).performClick();
        // The results popup appears only after the search answers, so it is polled for before
        // being used.
        Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null);
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // Position 0 is the first match.
        popup.performItemClick(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent save(Activity a) throws Exception {
        a.findViewById(R.id.btn_save).performClick();
        Intent[] next = new Intent[1];
        // Intents without a component are consumed and dropped, and the first one that names a
        // screen is kept.
        Backend.waitUntil(() -> {
            Intent i = shadowOf(a).getNextStartedActivity(); // permission requests come first
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void pickupTapThenDestinationSearchOpensCar() throws Exception {
        LocationActivity pickup = start(LocationActivity.class, new Intent().putExtra("type", "car"));
        // The wait in tap watches et_name, but this screen shows the geocoded name in et_namedest.
        tap(pickup, R.id.mapsp, -6.1755, 106.8270); // beside Monas
        assertEquals("Monas, Gambir, Central Jakarta", text(pickup, R.id.et_namedest));
        Intent toDest = save(pickup);
        assertEquals(DestinationActivity.class.getName(), toDest.getComponent().getClassName());
        assertEquals("Monas, Gambir, Central Jakarta", toDest.getStringExtra("locationtexta"));
        // Coordinates travel as strings, so they are parsed and compared within 1e-4 degrees.
        assertEquals(-6.1755, Double.parseDouble(toDest.getStringExtra("locationpointa1")), 1e-4);

        // Starting the destination screen with toDest carries the pickup extras forward.
        DestinationActivity dest = start(DestinationActivity.class, toDest);
        search(dest, "Blok");
        assertEquals("Blok M Square", text(dest, R.id.et_name));
        Intent toCar = save(dest);
        assertEquals(CarActivity.class.getName(), toCar.getComponent().getClassName());
        assertEquals("Blok M Square", toCar.getStringExtra("nameb"));
        assertEquals(-6.244, Double.parseDouble(toCar.getStringExtra("locationpointb1")), 1e-4);
        // locationpointa2 is the pickup longitude 106.8270, carried from the pickup screen through
        // the destination screen to CarActivity.
        assertEquals(106.827, Double.parseDouble(toCar.getStringExtra("locationpointa2")), 1e-4);
    }

    @Test
    public void deliveryPointOpensFood() throws Exception {
        // Here the store's position comes in as "latitude" and "longitude" and becomes point a.
        // The tapped point becomes point b.
        DeliveryActivity a = start(DeliveryActivity.class, new Intent().putExtra("locationtexta", "Warung Budi")
                .putExtra("latitude", "-6.1754").putExtra("longitude", "106.8272").putExtra("feature", "food")
                .putExtra("id_store", "S1").putExtra("receiver", "Budi").putExtra("phonereceiver", "081234567890")
                .putExtra("fee", "0").putExtra("data", new RequestTransactionFood()));
        tap(a, R.id.mapsd, -6.1351, 106.8134); // Kota Tua
        Intent toFood = save(a);
        assertEquals(FoodActivity.class.getName(), toFood.getComponent().getClassName());
        // Point a keeps the store latitude -6.1754 from the starting extras, not the tapped value.
        assertEquals(-6.1754, Double.parseDouble(toFood.getStringExtra("locationpointa1")), 1e-4);
        assertEquals(-6.1351, Double.parseDouble(toFood.getStringExtra("locationpointb1")), 1e-4);
        assertEquals("Kota Tua, Taman Sari, West Jakarta", toFood.getStringExtra("locationtextb"));
    }

    @Test
    public void sendFromThenSendToOpensSend() throws Exception {
        // The goods, weight and fee extras are not used for picking and must simply pass through
        // to SendActivity.
        SendFromActivity from = start(SendFromActivity.class, new Intent().putExtra("feature", "send")
                .putExtra("receiver", "Sari").putExtra("phonereceiver", "0812").putExtra("name_goods", "Books")
                .putExtra("fee", "W1").putExtra("name_weigth", "Under 5 kg"));
        tap(from, R.id.mapsp, -6.1754, 106.8272);
        Intent toTo = save(from);
        assertEquals(SendToActivity.class.getName(), toTo.getComponent().getClassName());

        SendToActivity to = start(SendToActivity.class, toTo);
        search(to, "Ancol");
        Intent toSend = save(to);
        assertEquals(SendActivity.class.getName(), toSend.getComponent().getClassName());
        assertEquals("Ancol Dreamland", toSend.getStringExtra("nameb"));
        assertEquals(-6.1754, Double.parseDouble(toSend.getStringExtra("locationpointa1")), 1e-4);
        assertEquals("Books", toSend.getStringExtra("name_goods"));
        // The fee set on the first screen reaches SendActivity unchanged after two hops.
        assertEquals("W1", toSend.getStringExtra("fee"));
    }
}
