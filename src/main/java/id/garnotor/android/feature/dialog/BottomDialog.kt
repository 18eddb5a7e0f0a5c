/*
 * Shows a full-height bottom sheet of DialogModel choices, puts a check on the currently selected
 * one, and reports the tapped choice to a host listener. The caller creates it with newInstance,
 * fills the title, type, list and selection with setData, then shows it. onViewCreated builds the
 * RecyclerView from those fields and closes the sheet when no list was set. The inner ViewHolder
 * reads the dialog's data, type and mListener, so one tap calls Listener.onItemClicked with the
 * choice and the type, then closes the sheet. The type comes back unchanged, so a host can tell
 * which list a choice came from.
 */
package id.garnotor.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.garnotor.android.R
import id.garnotor.android.models.DialogModel

class BottomDialog : BottomSheetDialogFragment() {

    private var title: String = ""
    /**
     * Echoed back in onItemClicked. It is never null, since it starts at -1 and setData takes a
     * non-null Int.
     */
    private var type: Int? = -1
    private var data: List<DialogModel>? = null
    private var selected: DialogModel? = null

    private var mListener: Listener? = null
    /**
     * The host must implement Listener, or the cast throws. The host is the parent fragment if
     * present, otherwise the activity. Because this runs at attach time, it replaces any listener
     * set earlier through setListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //Check where to choose listener
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        } else {
            //listener is passed through Activity
            context as Listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_places_dialog, container, false)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window = dialog.window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog.setOnShowListener { dialogInterface ->
            // Expand the sheet to full height once it is shown
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup
                    .LayoutParams.MATCH_PARENT
            // Height alone does not open the sheet fully, so the state is forced to expanded. The
            // !! relies on the Material sheet container being present.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onDetach() {
        // Cleared so that taps after detach neither call the old host nor dismiss.
        mListener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = context ?: return
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        val data = data ?: return dismiss()
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        //Set the title
        requireView().apply {
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data,selected)
            findViewById<ImageView>(R.id.close_btn).setOnClickListener{
                dismiss()
            }
        }

    }

    /**
     * Only lasts when called after onAttach, because onAttach overwrites mListener.
     */
    fun setListener(listener: Listener) {
        this.mListener = listener
    }


    interface Listener {
        fun onItemClicked(dialogModel: DialogModel, type: Int)
    }

    /**
     * Must run before the view is created. The values live only in fields, not in arguments, so
     * they do not survive recreation.
     */
    fun setData(title: String, type: Int, list: List<DialogModel>,selected: DialogModel?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }


    // Holds a single item
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_place, parent, false)) {
        internal val button: TextView = itemView.findViewById(R.id.tv_name)
        internal val check: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            // Taps register only on the tv_name text, not on the whole row.
            button.setOnClickListener {
                mListener?.apply {
                    data?.let { data ->
                        val model = data[adapterPosition]
                        model?.let {
                            // The second argument is the type from setData, not the row position.
                            this.onItemClicked(model, type!!)
                        }
                    }

                    // Runs after reporting, so a tap selects and closes in one step.
                    dismiss()
                }
            }

        }
    }

    // The adapter
    inner class ItemAdapter(val data: List<DialogModel>, val selected: DialogModel?) : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.button.text = item.value
            // Reset on every bind because holders are recycled; otherwise a check from an earlier
            // row would stay. INVISIBLE keeps the icon's space, so the names stay aligned.
            holder.check.visibility = View.INVISIBLE
            // Matching is by id, not by instance. With selected id 3, every row whose id is 3
            // shows the check, and a null selection checks none.
            if (selected != null && item.id == selected.id) {
                holder.check.visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    companion object {
        const val TAG = "BottomDialog"
        /**
         * The arguments bundle stays empty, so all content comes from setData.
         */
        fun newInstance() = BottomDialog().apply {
            arguments = Bundle()
        }
    }
}
