/*
 * Checks the messages the change-password and change-PIN screens give for bad input. submit()
 * fills the three fields in order, taps save, waits for a toast and requires the screen to stay
 * open. Empty, short and mismatched values are refused on the device. A wrong old value gets
 * through those checks and is refused by the Backend, whose answer is shown the same way. setUp
 * signs in first so the server has a session to check against.
 */
package id.garnotor.android.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.setting.password.PasswordActivity;
import id.garnotor.android.feature.setting.pin.PinActivity;

/** The checks of the change-password and change-PIN forms, and the stand-in's refusal of a wrong old value. */
@RunWith(RobolectricTestRunner.class)
public class PasswordPinValidationTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    private static String submit(Activity a, int[] ids, String... values) throws Exception {
        // Clearing the recorded toasts makes the wait below see only this submission's toast, not
        // the one left by the previous call.
        ShadowToast.reset();
        // ids and values are paired by index, so values needs at least as many entries as ids.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        a.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Every case here is a refusal, so the form must still be open after the toast.
        assertFalse(a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordFormRefusesEmptyShortMismatchAndWrongOld() throws Exception {
        PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        int[] ids = {R.id.et_password, R.id.et_new_password, R.id.et_confirm_password};
        assertEquals("Current password must be filled", submit(a, ids, "", "newpass99", "newpass99"));
        assertEquals("New password minimum 6 characters", submit(a, ids, "secret123", "abc", "abc"));
        assertEquals("Password confirmation does not match", submit(a, ids, "secret123", "newpass99", "newpass98"));
        // Only this case passes all the checks on the device; the refusal comes from the server.
        assertEquals("The old password is wrong", submit(a, ids, "wrongold1", "newpass99", "newpass99"));
        // After all four refusals the original password is expected to still sign in.
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void pinFormRefusesShortMismatchAndWrongOld() throws Exception {
        PinActivity a = Robolectric.buildActivity(PinActivity.class).setup().get();
        int[] ids = {R.id.et_pin, R.id.et_new_pin, R.id.et_confirm_pin};
        // The PIN screen's own checks answer in Indonesian, while the server's refusal below is in
        // English.
        assertEquals("PIN baru minimal 6 karakter", submit(a, ids, "123456", "123", "123"));
        assertEquals("Konfirmasi PIN salah", submit(a, ids, "123456", "246810", "246811"));
        assertEquals("The old PIN is wrong", submit(a, ids, "000000", "246810", "246810"));
    }
}
