/*
 * Each test reaches the sign-up screen by tapping register on the login screen and building
 * RegisterActivity from the intent that tap started. fill types a full form with a given phone
 * number. One test ticks the terms, registers a new number and then signs in with it. The other
 * checks the unticked-terms message and the refusal of a taken number.
 */
package id.garnotor.android.feature.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.webview.WebViewActivity;
import id.garnotor.android.utils.AppConstant;

/** The customer sign-up, opened from the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Built in setUp from the login screen's started intent, so it gets whatever extras
     * LoginActivity puts there.
     */
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills every field but the terms box; the phone number is the only part the tests vary.
     */
    private void fill(String phone) {
        ((EditText) register.findViewById(R.id.et_name)).setText("Dina Lestari");
        ((EditText) register.findViewById(R.id.et_mail)).setText("dina@example.com");
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_address)).setText("Jl. Cikini 7, Jakarta");
        ((EditText) register.findViewById(R.id.et_password)).setText("dina1234");
    }

    @Test
    public void signUpWithTermsCreatesAccountThatCanLogIn() throws Exception {
        // The terms link starts the web view with the terms URL.
        register.findViewById(R.id.info_term).performClick();
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(AppConstant.URL.INSTANCE.getTERM(), terms.getStringExtra(AppConstant.Webview.URL));

        fill("081355556666");
        ((CheckBox) register.findViewById(R.id.btn_term)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        Backend.waitUntil(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("Registration successful, please log in", ShadowToast.getTextOfLatestToast());
        // Signing in with the new number and password returns a 32-character key, which shows the
        // account was created with the typed password.
        assertEquals(32, Backend.signIn("081355556666", "dina1234").getKey().length());
    }

    @Test
    public void untickedTermsAndTakenPhoneAreRefused() throws Exception {
        // 081234567890 is the number the other tests sign in with, so it is already registered.
        fill("081234567890");
        register.findViewById(R.id.btn_register).performClick();
        // Without the tick, the terms text changes to R.string.lbl_please_check and no toast is
        // shown.
        assertEquals(register.getString(R.string.lbl_please_check), ((TextView) register.findViewById(R.id.info_term)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.btn_term)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        // The duplicate-number refusal comes back asynchronously, so the test waits for any toast
        // before comparing it.
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
        // The refused sign-up does not finish the screen.
        assertFalse(register.isFinishing());
    }
}
