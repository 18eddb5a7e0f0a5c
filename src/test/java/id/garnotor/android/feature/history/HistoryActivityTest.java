/*
 * Robolectric tests for the order history screen, run against a restarted, signed-in Backend.
 * setUp opens HistoryActivity and waits until its list has loaded. texts then lays the list out
 * and collects one text per row that has the given view id, which lets date-header rows and order
 * rows be read separately. The tests cover today's grouping and opening a receipt, the status
 * filter sheet, a date range returned from the filter screen, and the empty-range message.
 */
package id.garnotor.android.feature.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.filterDate.MonthlyPick;
import id.garnotor.android.feature.filterDate.main.MainActivity;
import id.garnotor.android.feature.history.main.HistoryActivity;
import id.garnotor.android.feature.transaction.detail.DetailActivity;

/** The order history: today's orders grouped by day, filtered by status and by a date range from the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private ActivityController<HistoryActivity> controller;
    private HistoryActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_list);
        // The list is filled asynchronously, so every test starts only after at least one row is
        // bound.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    /** The texts of one view id in the list's rows, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        // Measuring with 0 (UNSPECIFIED) and laying out on a tall 1080×5000 area binds all the
        // rows the tests use as children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // A row without this id is skipped. Asking for tv_id therefore returns order ids only,
            // and asking for tv_header_date returns headers only.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    public void showsTodaysOrdersUnderOneHeaderAndOpensTheReceipt() {
        assertEquals(1, texts(list, R.id.tv_header_date).size());
        assertEquals(java.util.Arrays.asList("INV-1004", "INV-1002", "INV-1001"), texts(list, R.id.tv_id));

        // Child 0 is the date header, so child 2 is the second order row, INV-1002, which the
        // assertion below expects.
        list.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // The receipt screen receives the order id as its "data" extra.
        assertEquals("INV-1002", next.getStringExtra("data"));
    }

    @Test
    public void statusFilterFromTheBottomDialogKeepsOnlyThatStatus() throws Exception {
        activity.findViewById(R.id.btn_sort).performClick();
        // Draining the looper commits the dialog fragment so it can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        RecyclerView choices = dialog.requireView().findViewById(R.id.list);
        List<String> names = texts(choices, R.id.tv_name);
        assertEquals(java.util.Arrays.asList("All", "Paid off", "Cancel", "On the way", "Finish"), names);
        // Child 3 is "On the way" in the list of names asserted above.
        choices.getChildAt(3).findViewById(R.id.tv_name).performClick();

        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(java.util.Arrays.asList("INV-1001"), texts(list, R.id.tv_id));
    }

    @Test
    public void theStatusSheetClosesWhenTheScreenIsRecreated() {
        activity.findViewById(R.id.btn_sort).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After recreation the status sheet must be gone. Recreation alone has to remove it.
        HistoryActivity again = controller.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("BottomDialog"));
    }

    @Test
    public void dateRangeFromTheFilterScreenReloadsThatRange() throws Exception {
        activity.findViewById(R.id.btn_date).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), request.getComponent().getClassName());

        // The month 40 days back holds only INV-0990; the filter screen's monthly tab returns that month.
        Intent result = MonthlyPick.pickMonthOf(request, java.time.LocalDate.now().minusDays(40));
        // receiveResult delivers the filter screen's answer to HistoryActivity as if the started
        // filter screen had finished with it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(java.util.Arrays.asList("INV-0990"), texts(list, R.id.tv_id));
    }

    @Test
    public void emptyRangeShowsTheMessage() throws Exception {
        View error = activity.findViewById(R.id.tv_error);
        Intent request = new Intent(activity, MainActivity.class);
        // The result is built before the screen is opened, from an intent of its own. What is
        // delivered is paired with the intent the screen actually started.
        Intent result = MonthlyPick.pickMonthOf(request, java.time.LocalDate.now().minusYears(1).withMonth(6));
        activity.findViewById(R.id.btn_date).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        // The message view becomes visible only after the empty answer has been handled, so the
        // test waits for that.
        Backend.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Data not found", ((TextView) error).getText().toString());
    }
}
