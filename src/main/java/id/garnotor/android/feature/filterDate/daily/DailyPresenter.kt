/*
 * Turns the incoming filter into the day shown on the calendar, and turns each tapped day into a
 * daily FilterDialogDate for the view.
 */
package id.garnotor.android.feature.filterDate.daily

import android.content.Context
import android.content.Intent
import com.prolificinteractive.materialcalendarview.CalendarDay
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.utils.AppConstant
import org.threeten.bp.LocalDate

/**
 * A daily filter covers one day: its first and last date are the same.
 */
class DailyPresenter(val context: Context, private val view: DailyContract.View) :
    BasePresenter<DailyContract.View>(), DailyContract.Presenter, DailyContract.InteractorOutput {

    private val interactor = DailyInteractor(this)

    override fun onViewCreated(intent: Intent) {
        val today = LocalDate.now()
        val selected = intent.getParcelableExtra<FilterDialogDate>("data")
        // Only a filter whose id is DAILY and that has a firstDate is reused. Any other filter, or
        // none, starts on today.
        val date = if (selected?.id == AppConstant.FilterDate.DAILY) selected.firstDate?.date ?: today else today
        // today is also the upper bound, so days after today cannot be picked.
        view.setDate(date, today)
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        val date = CalendarDay.from(year, month, day)
        val model = FilterDialogDate()
        model.id = AppConstant.FilterDate.DAILY
        // The same CalendarDay is used as first and last date, so the range spans exactly that one
        // day.
        model.firstDate = date
        model.lastDate = date
        view.onSelected(model)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
