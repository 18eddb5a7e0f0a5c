/*
 * Drives HistoryActivity against a freshly seeded backend after a real sign-in and checks the ids
 * the list shows. Each check waits for the adapter to fill, because the data arrives from network
 * calls and reaches the list only when the main looper is pumped. The expected ids and the single
 * date header depend on the seed data, so changing the seed means changing these assertions.
 */
package id.garnotor.android.feature.balanceHistory;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.balanceHistory.main.HistoryActivity;
import id.garnotor.android.feature.history.HistoryActivityTest;

/** The balance history (home's balance button): today's movements, then a search by invoice. */
@RunWith(RobolectricTestRunner.class)
public class BalanceHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // Seeded account; signIn must succeed before the activity opens, since it stores the
        // session the screen reads.
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void showsTodaysMovementsAndFindsOneBySearch() throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // One date header means every row of today's list shares one date.
        assertEquals(1, HistoryActivityTest.texts(list, R.id.tv_header_date).size());
        assertEquals(java.util.Arrays.asList("TOP-3001"), HistoryActivityTest.texts(list, R.id.tv_id));

        ((EditText) activity.findViewById(R.id.et_search)).setText("INV-0995");
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(java.util.Arrays.asList("INV-0995"), HistoryActivityTest.texts(list, R.id.tv_id));
    }

    @Test
    public void afterRecreateTheStatusFilterReachesTheShownTab() throws Exception {
        // recreate() destroys and rebuilds the activity, so the filter path runs on the restored
        // instance and its restored fragments.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().recreate().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.btn_sort).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The idle() above lets the dialog's transaction run, so findFragmentByTag can find it.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        RecyclerView choices = dialog.requireView().findViewById(R.id.list);
        HistoryActivityTest.texts(choices, R.id.tv_name);
        // Index 1 is positional: reordering the dialog's choices changes what this test selects.
        choices.getChildAt(1).findViewById(R.id.tv_name).performClick(); // "Finish": top-ups
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // After the status filter only the top-up row remains.
        assertEquals(java.util.Arrays.asList("TOP-3001"), HistoryActivityTest.texts(list, R.id.tv_id));
    }
}
