/*
 * Builds the week ranges shown for one month and moves that month back and forth, never past the
 * month of today. The month shown is held in selectedDate, and the chosen filter is held in
 * selected. onViewCreated sets up selected and then calls setDate. After that, every month change
 * calls setDate again, which sends the month title and four fresh ranges to the view. The
 * interactor is only disposed when the presenter is destroyed.
 */
package id.garnotor.android.feature.filterDate.weekly

import android.content.Context
import android.content.Intent

import org.threeten.bp.LocalDate

import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.Helper

import java.util.Calendar

import com.prolificinteractive.materialcalendarview.CalendarDay

class WeeklyPresenter constructor(
    val context: Context,
    val view: WeeklyContract.View
) : BasePresenter<WeeklyContract.View>(), WeeklyContract.Presenter, WeeklyContract.InteractorOutput {
    private var interactor : WeeklyInteractor = WeeklyInteractor(this)
    private var selected: FilterDialogDate? = null
    /**
     * Read once when the presenter is built, so the forward limit stays at the month this screen
     * was opened in.
     */
    private val today = LocalDate.now()
    private val maxDate = today
    private var selectedDate = maxDate

    private fun generateModel(date: LocalDate, i: Int): FilterDialogDate {
        val year = date.year
        val month = date.monthValue
        // week index 0..3; the last week ends at day date.lengthOfMonth()
        val week = i * 7
        val firstDate = CalendarDay.from(year, month, week + 1)
        val model = FilterDialogDate()
        model.id = AppConstant.FilterDate.WEEKLY
        model.firstDate = (firstDate)
        // Ranges are days 1-7, 8-14, 15-21, then 22 up to date.lengthOfMonth(); for example i = 2
        // gives days 15 to 21.
        model.lastDate = if (i == 3) CalendarDay.from(year, month, date.lengthOfMonth()) else CalendarDay.from(year, month, week + 7)
        return model
    }

    /**
     * Returns exactly four ranges, in order, all taken from the month of date.
     */
    override fun getDates(date: LocalDate): List<FilterDialogDate> {
        val list = ArrayList<FilterDialogDate>()
        for (i in 0..3) {
            list.add(generateModel(date, i))
        }
        return list
    }

    /**
     * Only the year and month are compared. With maxDate in month 5 and selectedDate in month 4 of
     * the same year, it advances once; the next call finds month 5 and does nothing. Any earlier
     * year always advances.
     */
    override fun onNextMonth() {
        val minYear = maxDate.year
        val minMonth = maxDate.monthValue
        val year = selectedDate.year
        val month = selectedDate.monthValue

        val calendar = Calendar.getInstance()
        calendar.set(year, month, selectedDate.dayOfMonth)
        calendar.add(Calendar.MONTH, 1)
        val newMonth = calendar.get(Calendar.MONTH)
        // only move forward while the selected date is before maxDate
        when {
            year < minYear -> {
                selectedDate = selectedDate.plusMonths(1)
                setDate()
            }
            month < minMonth -> {
                selectedDate = selectedDate.plusMonths(1)
                setDate()
            }
        }
    }

    /**
     * Nothing limits how far back this can go; each call moves one month and redraws.
     */
    override fun onPrevMonth() {
        val calendar = Calendar.getInstance()
        calendar.set(selectedDate.year, selectedDate.monthValue, selectedDate.dayOfMonth)
        calendar.add(Calendar.MONTH, -1)
        val newMonth = calendar.get(Calendar.MONTH)
        selectedDate = selectedDate.minusMonths(1)
        setDate()
    }

    /**
     * The incoming filter is read from the extra named "data".
     */
    override fun onViewCreated(intent: Intent) {
        selected = intent.getParcelableExtra("data")
        when {
            selected == null -> {
                selected = FilterDialogDate()
                selected?.id = AppConstant.FilterDate.WEEKLY
            }
            // Any incoming selection whose id is not WEEKLY is dropped for a fresh WEEKLY one,
            // so selected is never null after this block.
            selected != null && (AppConstant.FilterDate.WEEKLY != selected?.id) -> {
                selected = FilterDialogDate()
                selected?.id = AppConstant.FilterDate.WEEKLY
            }
        }

        setDate()
    }

    /**
     * Needs onViewCreated to have run first, because selected is asserted non-null when the list
     * is sent.
     */
    override fun setDate() {
        view.setMonthYear(Helper.getDateFormat(context, selectedDate.toString(), "yyyy-MM-dd", "MMMM yyyy"))
        val list = getDates(selectedDate)
        view.setList(list, selected!!)
    }

    override fun getSelectedData(): FilterDialogDate? {
        return selected
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
