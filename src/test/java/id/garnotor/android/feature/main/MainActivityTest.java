/*
 * Tests the main screen's bottom-bar navigation for the signed-in customer. setUp keeps the
 * ActivityController so the language test can fetch the recreated activity. shown finds a visible
 * fragment of a given class among those attached. The tests cover the account, news and order
 * tabs, a language switch that recreates the activity, back-press handling, and the maintenance
 * and update screens built on their own.
 */
package id.garnotor.android.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.history.main.HistoryActivity;
import id.garnotor.android.feature.hotNews.view.ViewNewsActivity;
import id.garnotor.android.feature.maintenance.MaintenanceActivity;
import id.garnotor.android.feature.menu.MenuFragment;
import id.garnotor.android.feature.news.NewsFragment;
import id.garnotor.android.feature.update.UpdateActivity;
import id.garnotor.android.models.news.News;

/** The main screen after a login: its bottom-bar tabs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept because recreation replaces the activity, and controller.get() returns whichever
     * instance is current.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Returns the first visible fragment of that class, or null if none is visible yet, which is
     * why callers wait on it.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void tabsShowProfileAndNewsAndOpenOrders() throws Exception {
        main.findViewById(R.id.navigation_account).performClick();
        Backend.waitUntil(() -> shown(MenuFragment.class) != null);
        TextView name = shown(MenuFragment.class).requireView().findViewById(R.id.tv_name);
        // contentEquals compares the CharSequence directly, with no toString.
        Backend.waitUntil(() -> "Budi Santoso".contentEquals(name.getText()));
        assertEquals(main.getString(R.string.account),
                ((TextView) main.findViewById(R.id.toolbar_title_home)).getText().toString());

        main.findViewById(R.id.navigation_news).performClick();
        Backend.waitUntil(() -> shown(NewsFragment.class) != null);
        RecyclerView list = shown(NewsFragment.class).requireView().findViewById(R.id.rv_list);
        // The news tab lists three items once loaded.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewNewsActivity.class.getName(), view.getComponent().getClassName());
        // The news item is passed serialized under "data".
        assertEquals("Free delivery this week", ((News) view.getSerializableExtra("data")).getTitle());

        // The order tab switches no fragment. It starts HistoryActivity instead.
        main.findViewById(R.id.navigation_order).performClick();
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageSwitchRecreatesInIndonesianWithOnlyEachTabsFragment() throws Exception {
        main.findViewById(R.id.navigation_account).performClick();
        main.findViewById(R.id.et_lang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 picks Indonesian, which is stored as "in" under My_Lang in the "Settings"
        // preferences.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("in", main.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("My_Lang", ""));
        // Idling lets the recreation run. After it, the old main reference points to a finished
        // instance, so it is fetched again.
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.get();
        main.findViewById(R.id.navigation_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Akun", ((TextView) main.findViewById(R.id.toolbar_title_home)).getText().toString());
        // Exactly one visible fragment: fragments restored after recreation must not show
        // alongside newly added ones.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        // The label of the change-password button is its first child view.
        assertEquals("Ubah Kata Sandi", ((TextView) ((android.view.ViewGroup) shown(MenuFragment.class).requireView()
                .findViewById(R.id.btn_password)).getChildAt(0)).getText().toString());
        main.findViewById(R.id.navigation_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(shown(NewsFragment.class) != null);
    }

    @Test
    public void backTwiceOnHomeLeavesOtherTabsGoHome() {
        main.findViewById(R.id.navigation_account).performClick();
        // Back on another tab returns to home without finishing.
        main.onBackPressed();
        assertEquals(R.id.navigation_home, main.getPresenter().getSelectedIdMenu());
        assertTrue(!main.isFinishing());
        // The first back on home only shows the toast, and the next one finishes.
        main.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The answers that open these screens are routed as rest/ErrorRoutingTest checks; here, what each screen does. */
    @Test
    public void maintenanceScreenClosesAndUpdateScreenOpensTheStore() {
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class).setup().get();
        maintenance.findViewById(R.id.btn_close).performClick();
        assertTrue(maintenance.isFinishing());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        update.findViewById(R.id.btn_update).performClick();
        // The update button opens the store page for this app's own package through a market URI.
        assertEquals(Uri.parse("market://details?id=" + update.getPackageName()),
                shadowOf(update).getNextStartedActivity().getData());
    }
}
