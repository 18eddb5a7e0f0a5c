/*
 * Robolectric tests for the navigation drawer screen, run against a restarted, signed-in Backend.
 * pick drains any intents already started, fires a navigation-menu item, and returns the next
 * started intent. That intent is null for items that swap a fragment instead of starting a screen.
 * The tests cover the screens and links each item opens, and the logout button in the header. They
 * also check that a help answer arriving after the screen is destroyed starts nothing, and that
 * the settings page still shows alone after the language switch.
 */
package id.garnotor.android.feature.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.history.main.HistoryActivity;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.menu.MenuFragment;
import id.garnotor.android.feature.webview.WebViewActivity;
import id.garnotor.android.utils.AppConstant;

/** The drawer screen's items against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    private ActivityController<DrawerActivity> controller;
    private DrawerActivity drawer;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        drawer = controller.get();
    }

    private Intent pick(int item) {
        while (shadowOf(drawer).getNextStartedActivity() != null) ; // the home tab's permission request
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        // performIdentifierAction runs the same selection path as a tap on the item.
        nav.getMenu().performIdentifierAction(item, 0);
        return shadowOf(drawer).getNextStartedActivity();
    }

    @Test
    public void itemsOpenTheirScreensAndHelpTheSupportChat() throws Exception {
        pick(R.id.nav_setting);
        // Setting opens no new activity. Instead it changes the toolbar title and shows
        // MenuFragment, which may become visible only later.
        assertEquals(drawer.getString(R.string.menu_setting), ((TextView) drawer.findViewById(R.id.toolbar_title)).getText().toString());
        Backend.waitUntil(() -> drawer.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MenuFragment && f.isVisible()));

        assertEquals(HistoryActivity.class.getName(), pick(R.id.nav_history).getComponent().getClassName());
        Intent terms = pick(R.id.nav_terms);
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The Kotlin object's val is reached from Java through INSTANCE and its generated getter.
        assertEquals(AppConstant.URL.INSTANCE.getTERM(), terms.getStringExtra(AppConstant.Webview.URL));

        pick(R.id.nav_help);
        // The help item starts its chat intent only after an asynchronous answer, so the test
        // waits for it instead of using pick's return value.
        Backend.waitUntil(() -> shadowOf(drawer).peekNextStartedActivity() != null);
        Intent chat = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat is opened as an ACTION_VIEW intent whose data string is the asserted link
        // prefix.
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));

        ((NavigationView) drawer.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpAnsweredAfterLeavingOpensNothing() throws Exception {
        pick(R.id.nav_help);
        // The activity is destroyed before the answer can arrive. The sleep and idle then let any
        // late callback run, and none may start an activity.
        controller.pause().stop().destroy();
        Thread.sleep(2000);    // the stand-in answers within milliseconds
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void afterTheLanguageSwitchSettingShowsOnlyItsFragmentInIndonesian() {
        pick(R.id.nav_setting);
        shadowOf(drawer).clickMenuItem(R.id.action_language);
        // Item 1 of the language list is the one after which the title reads in Indonesian.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is read again from the controller, so the lookups that follow use the
        // controller's current instance after the switch.
        drawer = controller.get();
        pick(R.id.nav_setting);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pengaturan", ((TextView) drawer.findViewById(R.id.toolbar_title)).getText().toString());
        // Exactly one visible fragment means the switch left no page of the earlier fragment
        // showing next to the settings page.
        assertEquals(1, drawer.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(drawer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MenuFragment && f.isVisible()));
    }
}
