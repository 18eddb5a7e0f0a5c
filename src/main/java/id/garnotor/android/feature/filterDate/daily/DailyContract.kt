/*
 * Declares the day picker's roles. The view hands the presenter the starting intent and each
 * tapped day, and the presenter answers with setDate once and onSelected per tap.
 */
package id.garnotor.android.feature.filterDate.daily

import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.FilterDialogDate
import org.threeten.bp.LocalDate

/**
 * Contract between Presenter, Interactor and View of the day picker.
 */
interface DailyContract {

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Takes the screen's intent so the presenter can read the current filter from it.
         */
        fun onViewCreated(intent: Intent)
        fun onDestroy()
        /**
         * month is 1-based.
         */
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    interface View : BaseViewImpl {
        /**
         * Shows date as the current choice; the calendar ends at maxDate.
         */
        fun setDate(date: LocalDate, maxDate: LocalDate)
        /**
         * Receives a one-day filter built by the presenter, which the view passes on to its host.
         */
        fun onSelected(data: FilterDialogDate)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
