/*
 * Hosts a CalendarView for the daily tab and passes its events to DailyPresenter. initAction wires
 * the date listener and then hands the activity's intent to the presenter. The presenter sends the
 * initial day and the upper bound back through setDate. A tapped day returns as a FilterDialogDate
 * through onSelected and goes on to the host activity's Listener.
 */
package id.garnotor.android.feature.filterDate.daily

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.models.FilterDialogDate
import kotlinx.android.synthetic.main.fragment_filter_daily.view.*
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Picks a single day on a calendar; the choice goes to the host's Listener.
 */
class DailyFragment : BaseFragment<DailyPresenter, DailyContract.View>(), DailyContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): DailyFragment = DailyFragment().apply {
            arguments = Bundle()
        }
    }

    private var listener: Listener? = null
    /**
     * Set in initAction. setDate and the calendar listener rely on initAction having run first.
     */
    private lateinit var _view: View

    interface Listener {
        fun onSelected(data: FilterDialogDate)
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_daily, container, false)
    }

    override fun createPresenter(): DailyPresenter = DailyPresenter(activity as Context, this)

    override fun initAction(view: View) {
        _view = view
        // CalendarView months are 0-based.
        _view.calendar_view.setOnDateChangeListener { _, year, month, day ->
            presenter?.onDateSelected(year, month + 1, day)
        }
        presenter?.onViewCreated(activity!!.intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be the activity itself and must implement Listener; otherwise attaching
        // fails with a RuntimeException.
        listener = if (context is Listener) context
        else throw RuntimeException("$context must implement Listener")
    }

    override fun onDetach() {
        super.onDetach()
        // Disposes the interactor's work when the fragment leaves its activity.
        presenter?.onDestroy()
        listener = null
    }

    override fun setDate(date: LocalDate, maxDate: LocalDate) {
        _view.calendar_view.maxDate = toMillis(maxDate)
        _view.calendar_view.date = toMillis(date)
    }

    override fun onSelected(data: FilterDialogDate) {
        listener?.onSelected(data)
    }

    /**
     * Turns a day into milliseconds at local midnight in the device zone, which is the unit
     * CalendarView's date and maxDate take.
     */
    private fun toMillis(date: LocalDate): Long =
        date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
