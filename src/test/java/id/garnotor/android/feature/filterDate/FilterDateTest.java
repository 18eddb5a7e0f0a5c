/*
 * Robolectric tests for the ranges that the date-filter screen returns. The monthly test goes
 * through MonthlyPick and checks the first and last day of the month it gets back. The weekly test
 * opens the screen, steps the weekly page back over a year boundary, taps the last week and reads
 * the activity result. Dates are computed with java.time and converted to threetenbp, which is the
 * type FilterDialogDate holds, before they are compared.
 */
package id.garnotor.android.feature.filterDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.R;
import id.garnotor.android.feature.filterDate.main.MainActivity;
import id.garnotor.android.feature.filterDate.weekly.WeeklyFragment;
import id.garnotor.android.models.FilterDialogDate;
import id.garnotor.android.utils.AppConstant;

/** The date filter screen returns the tapped range; weeks and months end on the month's last day, across years. */
@RunWith(RobolectricTestRunner.class)
public class FilterDateTest {

    /**
     * FilterDialogDate dates are threetenbp LocalDate, so expected java.time values are rebuilt
     * field by field for assertEquals.
     */
    private static org.threeten.bp.LocalDate bp(LocalDate d) {
        return org.threeten.bp.LocalDate.of(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @Test
    public void monthlyTabReturnsTheWholeMonth() {
        // February of last year, so the last day is 28 or 29 depending on whether that year is a
        // leap year.
        LocalDate feb = LocalDate.now().minusYears(1).withMonth(2);
        Intent result = MonthlyPick.pickMonthOf(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), feb);
        FilterDialogDate range = result.getParcelableExtra("data");
        assertEquals(bp(feb.withDayOfMonth(1)), range.getFirstDate().getDate());
        assertEquals(bp(feb.withDayOfMonth(feb.lengthOfMonth())), range.getLastDate().getDate());
    }

    @Test
    public void weeklyTabStepsBackOverTheYearAndItsLastWeekEndsOnTheMonthsLastDay() {
        MainActivity screen = MonthlyPick.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1);
        View page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeeklyFragment) page = f.requireView();
        }
        // Thirteen steps back always cross into the previous year. For example, starting in March
        // 2025 the page lands on February 2024.
        for (int i = 0; i < 13; i++) page.findViewById(R.id.btn_prev).performClick();
        LocalDate month = LocalDate.now().minusMonths(13);
        String label = ((TextView) page.findViewById(R.id.tv_month)).getText().toString();
        assertEquals(true, label.endsWith(String.valueOf(month.getYear())));

        RecyclerView weeks = page.findViewById(R.id.rv_list);
        // Measuring and laying out the RecyclerView creates its rows, so findViewByPosition can
        // return them.
        weeks.measure(0, 0);
        weeks.layout(0, 0, 1080, 5000);
        // The test expects four weeks in every month. The fourth one starts on the 22nd and runs
        // to the last day: 22 to 28 in a 28-day February, 22 to 31 in a 31-day month.
        assertEquals(4, weeks.getAdapter().getItemCount());
        weeks.getLayoutManager().findViewByPosition(3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FilterDialogDate range = shadowOf(screen).getResultIntent().getParcelableExtra("data");
        // The tap finishes the screen with RESULT_OK. The returned range and its WEEKLY id are
        // read from the shadow's result intent.
        assertEquals(bp(month.withDayOfMonth(22)), range.getFirstDate().getDate());
        assertEquals(bp(month.withDayOfMonth(month.lengthOfMonth())), range.getLastDate().getDate());
        assertEquals(Integer.valueOf(AppConstant.FilterDate.WEEKLY), range.getId());
    }
}
