/*
 * Keeps the shown year and the current monthly filter, and rebuilds twelve month ranges each time
 * the year changes. onViewCreated must run first, because setDate relies on selected being filled
 * there.
 */
package id.garnotor.android.feature.filterDate.monthly

import android.content.Context
import android.content.Intent
import com.prolificinteractive.materialcalendarview.CalendarDay
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.utils.AppConstant
import org.threeten.bp.LocalDate

/**
 * Lists the twelve months of the shown year; the year never moves past the current one.
 */
class MonthlyPresenter(val context: Context, private val view: MonthlyContract.View) :
    BasePresenter<MonthlyContract.View>(), MonthlyContract.Presenter, MonthlyContract.InteractorOutput {

    private val interactor = MonthlyInteractor(this)
    private val maxYear = LocalDate.now().year
    private var year = maxYear
    private var selected: FilterDialogDate? = null

    override fun onViewCreated(intent: Intent) {
        selected = intent.getParcelableExtra("data")
        // A filter of another kind is replaced by an empty monthly one, which matches no cell, and
        // the year stays at the current one.
        if (selected?.id != AppConstant.FilterDate.MONTHLY) {
            selected = FilterDialogDate()
            selected?.id = AppConstant.FilterDate.MONTHLY
        }
        // A monthly filter opens on the year of its first day.
        selected?.firstDate?.let { year = it.date.year }
        setDate()
    }

    override fun onNextYear() {
        if (year < maxYear) {
            year++
            setDate()
        }
    }

    override fun onPrevYear() {
        year--
        setDate()
    }

    private fun setDate() {
        view.setYear(year.toString())
        val list = (1..12).map { month ->
            val first = LocalDate.of(year, month, 1)
            FilterDialogDate().apply {
                id = AppConstant.FilterDate.MONTHLY
                firstDate = CalendarDay.from(first)
                // The last day comes from the month's length, so month 2 of a leap year runs from
                // day 1 to day 29, and month 4 runs to day 30.
                lastDate = CalendarDay.from(first.withDayOfMonth(first.lengthOfMonth()))
            }
        }
        view.setList(list, selected!!)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
