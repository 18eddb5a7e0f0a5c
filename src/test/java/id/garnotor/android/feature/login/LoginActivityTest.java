/*
 * Tests the login screen. setUp restarts the backend and builds LoginActivity with no account
 * signed in, and submit fills the phone and password fields and presses login. The success test
 * waits for the image slider's two slides, then for MainActivity to start, and reads the saved
 * session through AppSession. The refusal test checks that format errors show their toast at once,
 * and that a wrong password shows the backend's message, starts nothing and leaves the token
 * empty.
 */
package id.garnotor.android.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.utils.AppSession;

/** Login from the launcher's intent against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordSavesSessionAndOpensMain() throws Exception {
        // The slider's first child is a ViewPager2, and its adapter holds the slides, so the slide
        // count can be read through it.
        RecyclerView.Adapter<?> slides = ((ViewPager2) ((ImageSlider) login.findViewById(R.id.imageSlider)).getChildAt(0)).getAdapter();
        Backend.waitUntil(() -> slides.getItemCount() == 2);

        submit("081311112222", "store123");
        // peek leaves the intent in the queue so the next line can take it.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores a 32-character token.
        assertEquals(32, new AppSession().getToken(login).length());
        assertEquals("Rp", new AppSession().getCurrency(login));
        assertEquals("Decimal", new AppSession().getDecimal(login));
        assertEquals("user", new AppSession().getTypeStore(login));
        // Besides the typed helpers, the store id is saved as the plain preference "idstore".
        assertEquals("S1", new AppSession().getSharedPreferenceString(login, "idstore"));
    }

    @Test
    public void refusalsShowTheirMessageAndSaveNothing() throws Exception {
        // The phone format is checked locally, so the toast is there right after the click with no
        // wait. Here "0812345" is too short.
        submit("0812345", "secret123");
        assertEquals(login.getString(R.string.err_phone_format), ShadowToast.getTextOfLatestToast());
        // "abc" has 3 characters, under the minimum of 6.
        submit("081234567890", "abc");
        assertEquals("Minimum 6 character password", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong password has to reach the backend, so its message is waited for.
        submit("081234567890", "wrong-password");
        Backend.waitUntil(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // With no session saved, getToken gives an empty string, not null.
        assertEquals("", new AppSession().getToken(login));
    }
}
