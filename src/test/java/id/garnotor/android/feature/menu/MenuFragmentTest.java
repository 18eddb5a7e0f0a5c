/*
 * Signs in, opens the main screen's account tab and waits until the visible MenuFragment has
 * loaded the profile name. Each test then taps a menu button, builds the activity from the intent
 * that tap started, and acts on it. A child's result has to be carried back by hand:
 * shadowOf(main).receiveResult gives the account screen's result to the main activity, and the tab
 * must then show the new name. Password, PIN and web pages are checked through toasts, result
 * codes, intent extras and the URL the WebView loaded.
 */
package id.garnotor.android.feature.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.setting.account.AccountActivity;
import id.garnotor.android.feature.setting.password.PasswordActivity;
import id.garnotor.android.feature.setting.pin.PinActivity;
import id.garnotor.android.feature.webview.WebViewActivity;
import id.garnotor.android.utils.AppConstant;
import id.garnotor.android.utils.AppSession;

/** The account tab of the main screen and the settings screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    /**
     * Both are set in setUp; menu is assigned inside the wait condition, so it is non-null only
     * once the fragment is attached and visible.
     */
    private MainActivity main;
    private MenuFragment menu;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_account).performClick();
        // The assignment inside the lambda keeps the fragment found on the poll that passes.
        Backend.waitUntil(() -> (menu = menuFragment()) != null);
        // Waiting for the name makes sure the profile has loaded before any test reads or taps the
        // tab.
        Backend.waitUntil(() -> "Budi Santoso".contentEquals(text(R.id.tv_name)));
    }

    /**
     * Returns the first visible MenuFragment among the support fragments, or null while the tab
     * switch has not yet attached or shown it.
     */
    private MenuFragment menuFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MenuFragment && f.isVisible()) return (MenuFragment) f;
        }
        return null;
    }

    private CharSequence text(int id) {
        return ((TextView) menu.requireView().findViewById(id)).getText();
    }

    /**
     * Taps a view inside the fragment and returns the activity it asked to start, or null if it
     * started none; each call takes that intent off the shadow's queue.
     */
    private Intent click(int id) {
        menu.requireView().findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void accountPageSavesProfileAndTabReloadsIt() throws Exception {
        assertEquals("081234567890", text(R.id.tv_phone).toString());
        Intent open = click(R.id.btn_account);
        assertEquals(AccountActivity.class.getName(), open.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open).setup().get();
        // The email field is filled by a load from the backend, so the name is edited only after
        // it arrives, or the load could overwrite the typed name.
        Backend.waitUntil(() -> "budi@example.com".equals(((EditText) account.findViewById(R.id.et_mail)).getText().toString()));
        type(account, R.id.et_name, "Budi Hartawan");
        account.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

        // Robolectric does not route a child activity's result back on its own, so the test
        // delivers it to main together with the intent that opened the child.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        Backend.waitUntil(() -> "Budi Hartawan".contentEquals(text(R.id.tv_name)));
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        Intent open = click(R.id.btn_password);
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, open).setup().get();
        type(password, R.id.et_password, "secret123");
        type(password, R.id.et_new_password, "newpass99");
        type(password, R.id.et_confirm_password, "newpass99");
        password.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(password::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password after the change is the check that it took effect.
        Backend.signIn("081234567890", "newpass99");
    }

    @Test
    public void changePinAnswersTheStandIn() throws Exception {
        Intent open = click(R.id.btn_pin);
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, open).setup().get();
        type(pin, R.id.et_pin, "123456");
        type(pin, R.id.et_new_pin, "246810");
        type(pin, R.id.et_confirm_pin, "246810");
        pin.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(pin::isFinishing);
        // On success PinActivity both shows this toast and finishes with RESULT_OK.
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    @Test
    public void webPagesOpenTheirUrlWithTitle() {
        Intent open = click(R.id.btn_privacy);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // The expected title comes from a string resource, and the URL is read from the WebView's
        // shadow, so this checks what was loaded and not only the extra that was passed.
        assertEquals(main.getString(R.string.lbl_setting_privacy_title), page.getSupportActionBar().getTitle().toString());
        assertEquals(AppConstant.URL.INSTANCE.getPRIVACY(), shadowOf(page.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
        // For terms and help only the intent extra is checked; those activities are not built.
        assertEquals(AppConstant.URL.INSTANCE.getTERM(), click(R.id.btn_terms).getStringExtra(AppConstant.Webview.URL));
        assertEquals(AppConstant.URL.INSTANCE.getABOUT(), click(R.id.btn_help).getStringExtra(AppConstant.Webview.URL));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        Intent next = click(R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The check accepts both null and empty, so it passes whether logout removes the token or
        // stores an empty one.
        assertTrue(new AppSession().getToken(main) == null || new AppSession().getToken(main).isEmpty());
    }
}
