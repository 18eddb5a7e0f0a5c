/*
 * Shared by the date filter tests to open the screen with a caller's intent on a chosen tab and to
 * pick a month from the monthly tab. It returns the result intent the screen set.
 */
package id.garnotor.android.feature.filterDate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.LocalDate;

import org.robolectric.Robolectric;

import id.garnotor.android.R;
import id.garnotor.android.feature.filterDate.main.MainActivity;
import id.garnotor.android.feature.filterDate.monthly.MonthlyFragment;

/** Runs the date filter screen as its caller started it and taps the month of a day on its monthly tab. */
public final class MonthlyPick {

    private MonthlyPick() {
    }

    /** The filter screen, started with the caller's intent, on the given tab. */
    public static MainActivity open(Intent request, int tab) {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, request).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // Switching tabs without animation and then draining the looper leaves the tab's fragment
        // view ready before callers search for it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The RESULT_OK intent the screen returns when the month of day is tapped. */
    public static Intent pickMonthOf(Intent request, LocalDate day) {
        // Tab 2 is the monthly tab.
        MainActivity screen = open(request, 2);
        View page = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MonthlyFragment) page = f.requireView();
        }
        // One prev tap for each year between today and the day's year. A day in the current year
        // or a later one causes no taps.
        for (int y = LocalDate.now().getYear(); y > day.getYear(); y--) page.findViewById(R.id.btn_prev).performClick();
        RecyclerView months = page.findViewById(R.id.rv_list);
        months.measure(0, 0);
        months.layout(0, 0, 1080, 5000);
        // Rows are in month order, so February (month 2) is position 1.
        months.getLayoutManager().findViewByPosition(day.getMonthValue() - 1).performClick();
        return shadowOf(screen).getResultIntent();
    }
}
