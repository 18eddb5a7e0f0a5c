/*
 * Drives the driver sign-up screen against the Backend through Robolectric. The vehicle-type field
 * opens a bottom-sheet picker, and then the form is filled and submitted. The outcome is read from
 * the activity's result code, the latest toast and a later sign-in with the new account. Each test
 * starts with Backend.restart() and a freshly set-up RegisterActivity, so no form state carries
 * over between tests. Validation happens in two places: an empty type is refused on the device
 * before any request is sent, while a two-digit year reaches the server and comes back as a toast.
 */
package id.garnotor.android.feature.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.registerDriver.RegisterActivity;

/** The driver sign-up, which the manifest declares and nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDriverActivityTest {

    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // setup() runs create, start and resume, so the form's views exist and findViewById can
        // reach them in the tests.
        register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
    }

    /**
     * The id must belong to an EditText; any other view type fails here with a ClassCastException.
     */
    private void set(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /** The fields after the name and the type, with the given year. */
    private void fillTheRest(String year) {
        set(R.id.et_mail, "joko@example.com");
        set(R.id.et_phone, "081366667777");
        set(R.id.et_address, "Jl. Tebet 9, Jakarta");
        set(R.id.et_password, "joko1234");
        set(R.id.et_plate, "B 4321 JKT");
        set(R.id.et_brand, "Suzuki");
        set(R.id.et_color, "Silver");
        set(R.id.et_year, year);
    }

    @Test
    public void driverPicksServedVehicleTypeAndSignsUp() throws Exception {
        register.findViewById(R.id.et_type).performClick();
        // The picker is added to the fragment manager after the click, not during it, so the test
        // polls for the fragment tagged "currency" instead of looking it up at once.
        Backend.waitUntil(() -> register.getSupportFragmentManager().findFragmentByTag("currency") != null);
        BottomSheetDialogFragment dialog = (BottomSheetDialogFragment) register.getSupportFragmentManager().findFragmentByTag("currency");
        RecyclerView list = dialog.requireView().findViewById(R.id.list);
        // RecyclerView binds no rows until it is measured and laid out; without these two calls,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name).performClick();
        assertEquals("Car", ((TextView) register.findViewById(R.id.et_type)).getText().toString());

        set(R.id.et_name, "Joko Prasetyo");
        fillTheRest("2020");
        register.findViewById(R.id.btn_register).performClick();
        // The sign-up request answers asynchronously, so the test waits for finish() before
        // checking the result code and toast.
        Backend.waitUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("Registration successful, your driver account waits for verification", ShadowToast.getTextOfLatestToast());
        // Signing in with the new phone number and password shows that the account was created;
        // the session key it returns is expected to be 32 characters long.
        assertEquals(32, Backend.signIn("081366667777", "joko1234").getKey().length());
    }

    @Test
    public void missingTypeIsCheckedBeforeAnyCallAndBadYearByTheServer() throws Exception {
        set(R.id.et_name, "Joko Prasetyo");
        register.findViewById(R.id.btn_register).performClick();
        // There is no wait here because the empty-type toast is shown during the click itself,
        // before any request.
        assertEquals(register.getString(R.string.err_empty_type), ShadowToast.getTextOfLatestToast());

        ((TextView) register.findViewById(R.id.et_type)).setText("Car");
        fillTheRest("20");
        register.findViewById(R.id.btn_register).performClick();
        // A year of "20" passes the checks made on the device; only the server's answer refuses
        // it, and the screen stays open.
        Backend.waitUntil(() -> "Year must be four digits".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, register.isFinishing());
    }
}
