/*
 * Declares the month picker's roles. The presenter is driven by the starting intent and the year
 * buttons. The view gets the year label, plus a fresh month list with the filter to highlight.
 */
package id.garnotor.android.feature.filterDate.monthly

import android.content.Intent
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.FilterDialogDate

/**
 * Contract between Presenter, Interactor and View of the month picker.
 */
interface MonthlyContract {

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Reads the current filter from the "data" extra.
         */
        fun onViewCreated(intent: Intent)
        fun onDestroy()
        fun onNextYear()
        fun onPrevYear()
    }

    interface View : BaseViewImpl {
        /**
         * selected is non-null. The adapter highlights the item whose first date equals the first
         * date of selected.
         */
        fun setList(list: List<FilterDialogDate>, selected: FilterDialogDate)
        fun setYear(year: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl
}
