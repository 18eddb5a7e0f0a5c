/*
 * Builds the new-order screen with type "car" and taps next with empty fields to get the refusal
 * toast. It then fills pickup and destination and checks that the CarActivity intent carries both
 * texts and the type. Last, it taps the pickup field, which must open LocationActivity.
 */
package id.garnotor.android.feature.newOrder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.car.CarActivity;
import id.garnotor.android.feature.location.pickup.LocationActivity;

/** New order: pickup and destination texts go on to the car screen; an empty pickup is refused; the pickup field opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /**
     * Drains the started-activity queue until it meets an intent that names a component, returning
     * null if the queue empties first. Because it removes intents as it goes, each call moves past
     * the previous real one.
     */
    private static Intent next(NewOrderActivity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) { } // permission requests
        return i;
    }

    @Test
    public void nextOpensCarWithTheTexts() {
        NewOrderActivity a = Robolectric.buildActivity(NewOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class).putExtra("type", "car")).setup().get();
        a.findViewById(R.id.btn_next).performClick();
        // If this empty tap had started a screen, next(a) below would return it instead of the car
        // screen, so the asserts that follow also show the refusal started nothing.
        assertEquals("Recipient Required", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.et_pickup)).setText("Monas");
        ((TextView) a.findViewById(R.id.et_destination)).setText("Blok M Square");
        a.findViewById(R.id.btn_next).performClick();
        Intent car = next(a);
        assertEquals(CarActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("Monas", car.getStringExtra("locationtexta"));
        assertEquals("Blok M Square", car.getStringExtra("locationtextb"));
        assertEquals("car", car.getStringExtra("type"));

        // The pickup field acts as a button here, opening the location picker.
        a.findViewById(R.id.et_pickup).performClick();
        assertEquals(LocationActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
