/*
 * Shows a three-column grid of months for picking a date filter, with buttons that step the year
 * back and forward. The presenter reads the host activity's intent and pushes the month list and
 * the year label back through setList and setYear. A tapped month goes to the host activity, which
 * must implement Listener. initAction must run before setList or setYear, because they write into
 * the lateinit _view.
 */
package id.garnotor.android.feature.filterDate.monthly

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.ui.GridItemOffsetDecoration
import kotlinx.android.synthetic.main.fragment_filter_monthly.view.*

class MonthlyFragment : BaseFragment<MonthlyPresenter, MonthlyContract.View>(), MonthlyContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): MonthlyFragment = MonthlyFragment().apply {
            arguments = Bundle()
        }
    }

    private val adapter = MonthlyAdapter()
    // Set in onAttach; stays null until the fragment is attached.
    private var listener: Listener? = null

    // Assigned in initAction; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var _view: View

    interface Listener {
        fun onSelected(data: FilterDialogDate)
    }

    private fun renderView() {
        val spacingPx = resources.getDimensionPixelSize(R.dimen.standard_margin)
        _view.rv_list.addItemDecoration(GridItemOffsetDecoration(spacingPx))

        // A span count of 3 lays the months out in rows of three.
        val mLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        _view.rv_list.layoutManager = mLayoutManager
        _view.rv_list.adapter = adapter

        adapter.setCallback(object : MonthlyAdapter.ItemClickCallback {
            override fun onClick(data: FilterDialogDate) {
                // Safe call, so a tap is dropped if no listener has been attached.
                listener?.onSelected(data)
            }
        })

        _view.btn_next.setOnClickListener { presenter?.onNextYear() }
        _view.btn_prev.setOnClickListener { presenter?.onPrevYear() }
    }

    override fun initAction(view: View) {
        _view = view

        // Wires the grid and buttons before the presenter loads data, so the list and year are in
        // place when it pushes them.
        renderView()
        presenter?.onViewCreated(activity!!.intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without Listener fails right away on attach, not later on the first tap.
        listener = if (context is Listener) context
        else throw RuntimeException("$context must implement Listener")
    }

    override fun createPresenter(): MonthlyPresenter {
        return MonthlyPresenter(activity as Context, this)
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_monthly, container, false)
    }

    override fun setList(list: List<FilterDialogDate>, selected: FilterDialogDate) {
        // The selected entry goes to the adapter along with the list.
        adapter.setItems(list, selected)
    }

    override fun setYear(year: String) {
        _view.tv_year.text = year
    }
}
