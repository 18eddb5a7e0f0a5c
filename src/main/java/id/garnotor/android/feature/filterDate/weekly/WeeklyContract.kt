/*
 * Declares the week picker's roles. The presenter reads the starting intent, steps between months
 * and builds week ranges. The view shows the month label and the resulting list.
 */
package id.garnotor.android.feature.filterDate.weekly

import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.FilterDialogDate
import org.threeten.bp.LocalDate

/**
 * Contract between Presenter, Interactor and View of the week picker.
 */
interface WeeklyContract {

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun onDestroy()
        /**
         * The four week ranges of the month of date.
         */
        fun getDates(date: LocalDate): List<FilterDialogDate>
        fun onNextMonth()
        fun onPrevMonth()
        fun setDate()
        /**
         * May return null, so callers must handle the case where no filter is chosen.
         */
        fun getSelectedData(): FilterDialogDate?
    }

    interface View : BaseViewImpl {
        fun setMonthYear(monthYear: String)
        /**
         * selected is non-null, and it is what the adapter compares each row against.
         */
        fun setList(list: List<FilterDialogDate>, selected: FilterDialogDate)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
