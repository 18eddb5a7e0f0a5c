/*
 * Shows a bottom sheet holding a platform CalendarView and reports the day the user changes to.
 * setData must run before the sheet is shown, because onViewCreated reads title and selected from
 * the fields that setData fills. onAttach picks the listener from the parent fragment first and
 * the activity second, and onCreateDialog hooks onDialogShow so the sheet opens expanded. A date
 * change calls the listener with the stored type and then dismisses the sheet.
 */
package id.garnotor.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prolificinteractive.materialcalendarview.CalendarDay
import id.garnotor.android.R
import java.util.Calendar

/**
 * Bottom sheet with a calendar to pick one day. The picked day goes to the host (parent fragment
 * or activity implementing Listener) together with the type given to setData, then the sheet closes.
 */
class SingleDateDialog : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a date change after detach reaches no one.
     */
    private var mListener: Listener? = null
    private var title: String = ""
    /**
     * Stays -1 when setData is never called, and onDateClicked then receives that -1 as position.
     */
    private var type: Int = -1
    private var selected: CalendarDay? = null

    interface Listener {
        fun onDateClicked(date: CalendarDay?, position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity. Whichever is picked must implement Listener,
        // or the cast throws ClassCastException during attach.
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_single_date_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An empty title, which is the default when setData is skipped, falls back to the
        // title_date string.
        view.findViewById<TextView>(R.id.tv_title).text = title.ifEmpty { getString(R.string.title_date) }
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        val calendarView = view.findViewById<CalendarView>(R.id.calendar_view)
        selected?.let {
            // CalendarDay months run 1-12, java.util.Calendar months 0-11.
            calendarView.date = Calendar.getInstance().apply { set(it.year, it.month - 1, it.day) }.timeInMillis
        }
        // The listener gives a 0-based month and it gets +1 for CalendarDay, so a tap in the third
        // month passes month 3.
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            mListener?.onDateClicked(CalendarDay.from(year, month + 1, dayOfMonth), type)
            dismiss()
        }
    }

    /**
     * Call before show(). type is handed back as the second argument of onDateClicked.
     */
    fun setData(title: String, type: Int, selected: CalendarDay?) {
        this.title = title
        this.type = type
        this.selected = selected
    }

    companion object {
        const val TAG = "SingleDateDialog"

        fun newInstance() = SingleDateDialog().apply { arguments = Bundle() }

        /**
         * Opens the sheet fully expanded so the whole month is visible.
         */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) {
            // Looks up the sheet container by the Material library id. If the dialog has none, the
            // sheet keeps its default state.
            val sheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
