/*
 * Checks the forgot-password screen, reached the way a user reaches it: setUp restarts Backend
 * without signing in, taps forgot on the login screen and builds the screen from the intent that
 * tap started. send() fills in email and phone and taps send. A well-formed email that matches the
 * phone makes the screen finish with RESULT_OK and a toast. A malformed email is rejected before
 * any request, and a mismatched pair brings the server's message while the screen stays open.
 */
package id.garnotor.android.feature.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import id.garnotor.android.feature.login.LoginActivity;

/** Forgot password, opened from the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    private ForgotActivity forgot;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot).performClick();
        forgot = Robolectric.buildActivity(ForgotActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void send(String email, String phone) {
        ((EditText) forgot.findViewById(R.id.et_mail)).setText(email);
        ((EditText) forgot.findViewById(R.id.et_phone)).setText(phone);
        forgot.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void matchingEmailAndPhoneSendsInstructionsAndCloses() throws Exception {
        send("budi@example.com", "081234567890");
        // The request answers asynchronously, so the test waits for the screen to finish before
        // reading its result.
        Backend.waitUntil(forgot::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        assertEquals("Instructions to reset your password were sent to budi@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailIsCheckedLocallyAndAnotherAccountsEmailByTheServer() throws Exception {
        send("budi(at)example.com", "081234567890");
        // The format error is read right after the tap with no wait, which shows it is raised
        // locally.
        assertEquals(forgot.getString(R.string.err_email_format), ShadowToast.getTextOfLatestToast());

        send("andi@example.com", "081234567890");
        // This error comes back from the request, so the toast text is polled. The email belongs
        // to a different account than the phone number.
        Backend.waitUntil(() -> "No account has this email and phone number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
    }
}
