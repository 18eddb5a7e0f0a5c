/*
 * Hosts the weekly tab: a vertical RecyclerView backed by WeeklyAdapter, plus previous and next
 * month buttons. initAction wires the list, the row callback and the buttons, then hands the
 * activity's intent to WeeklyPresenter. The presenter answers through setMonthYear and setList. A
 * tapped row is passed unchanged to the host activity's Listener.
 */
package id.garnotor.android.feature.filterDate.weekly

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.models.FilterDialogDate
import kotlinx.android.synthetic.main.fragment_filter_weekly.view.*

/**
 * Picks one of the four week ranges of a month; the choice goes to the host's Listener.
 */
class WeeklyFragment : BaseFragment<WeeklyPresenter, WeeklyContract.View>(), WeeklyContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): WeeklyFragment = WeeklyFragment().apply {
            arguments = Bundle()
        }
    }

    // Created with the fragment, so it exists before initAction attaches it to the list.
    private val adapter = WeeklyAdapter()
    private var listener: Listener? = null
    // Set in initAction. setMonthYear reads it, so presenter callbacks must not arrive before
    // initAction.
    private lateinit var _view: View

    interface Listener {
        fun onSelected(data: FilterDialogDate)
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_weekly, container, false)
    }

    override fun createPresenter(): WeeklyPresenter = WeeklyPresenter(activity as Context, this)

    override fun initAction(view: View) {
        _view = view
        _view.rv_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        _view.rv_list.adapter = adapter
        adapter.setCallback(object : WeeklyAdapter.ItemClickCallback {
            override fun onClick(data: FilterDialogDate) {
                // The listener is null after onDetach, so a late tap is dropped.
                listener?.onSelected(data)
            }
        })
        _view.btn_next.setOnClickListener { presenter?.onNextMonth() }
        _view.btn_prev.setOnClickListener { presenter?.onPrevMonth() }
        presenter?.onViewCreated(activity!!.intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails with a RuntimeException unless the activity implements Listener.
        listener = if (context is Listener) context
        else throw RuntimeException("$context must implement Listener")
    }

    override fun onDetach() {
        super.onDetach()
        // Disposes the interactor's work when the fragment leaves its activity.
        presenter?.onDestroy()
        listener = null
    }

    override fun setMonthYear(monthYear: String) {
        _view.tv_month.text = monthYear
    }

    override fun setList(list: List<FilterDialogDate>, selected: FilterDialogDate) {
        adapter.setItems(list, selected)
    }
}
