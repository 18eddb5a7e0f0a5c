/*
 * Shows a full-height bottom sheet with a title and a tappable list of DialogModelTwo items, and
 * marks the preselected item with a check icon. The caller creates it with newInstance, fills it
 * through setData before the view is built, and then shows it. onViewCreated builds an ItemAdapter
 * from the stored fields, and the show listener expands the sheet. Tapping a row sends the model
 * and the stored type to the Listener, then dismisses the sheet.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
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
import id.garnotor.android.models.DialogModelTwo

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class BottomDialogTwo : BottomSheetDialogFragment() {

    /**
     * Set in onAttach from the parent fragment or host activity and cleared in onDetach; while it
     * is null, row taps do nothing.
     */
    private var mListener: Listener? = null

    /**
     * Opaque code from setData, passed back unchanged with every pick.
     */
    private var type: Int? = -1
    private var title: String = ""
    private var data: List<DialogModelTwo>? = null
    private var selected: DialogModelTwo? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement Listener. A parent fragment takes precedence over the activity,
        // and a host that implements neither makes this cast throw ClassCastException. Because
        // this runs on attach, it replaces any listener set earlier through setListener.
        mListener = if (parentFragment != null) parentFragment as BottomDialogTwo.Listener
        else context as BottomDialogTwo.Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Lets the dialog window draw beneath a translucent status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The sheet can only be resized and expanded once it is shown, so that work waits for the
        // show callback.
        dialog.setOnShowListener { onShowListener(it) }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Skips all setup when the fragment has no context.
        context ?: return
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        val data = data ?: return dismiss()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        requireView().findViewById<TextView>(R.id.tv_title).text = title

        // Title, list and selection live only in fields, not in arguments.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data, selected)

        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Must be called before the view is created. The values are read once in onViewCreated, so
     * later calls do not refresh a visible list.
     */
    fun setData(title: String, type: Int, list: List<DialogModelTwo> , selected: DialogModelTwo?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_places_dialog, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }

    /**
     * Runs each time the dialog is shown. Stretching the Material sheet container to MATCH_PARENT
     * and forcing STATE_EXPANDED opens it at full height instead of at the collapsed peek height.
     */
    private fun onShowListener(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog

        @SuppressLint("PrivateResource")
        val bottomSheet = bottomSheetDialog
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)

        bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = BottomSheetBehavior.from(bottomSheet!!)

        //SET OPEN
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Lasts only until the next onAttach, which overwrites the listener with the parent fragment
     * or host.
     */
    fun setListener(listener: BottomDialogTwo.Listener) {
        mListener = listener
    }

    inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup):
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_place, parent, false)) {
            internal val button: TextView = itemView.findViewById(R.id.tv_name)
            internal val check: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            // Looks up the tapped row in the fragment's own data list by adapter position, so that
            // list and the adapter's list must be the same. When no listener is attached, the tap
            // is ignored and the sheet stays open.
            button.setOnClickListener {
                mListener?.let {
                    data?.let { dialog ->
                        dialog[adapterPosition].let { model ->
                            mListener!!.onItemClickedTwo(model, type!!)
                        }
                    }
                    dismiss()
                }
            }
        }}

    inner class ItemAdapter internal constructor(val data: List<DialogModelTwo>,val selected: DialogModelTwo?):
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.button.text = item.value
            // Reset first because holders are recycled; otherwise a check from an earlier row
            // would stay visible.
            holder.check.visibility = View.INVISIBLE

            // Selection is matched by id, not by reference. With selected id 3 and rows with ids
            // 1, 3 and 5, only the second row shows the check. A null selection leaves every check
            // hidden.
            selected?.run {
                if(item.id == selected.id){
                    holder.check.visibility = View.VISIBLE
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    companion object {
        const val TAG = "BottomDialogTwo"

        /**
         * The arguments bundle is empty; all content comes from setData.
         */
        fun newInstance(): BottomDialogTwo {
            val fragment = BottomDialogTwo()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the parent fragment or the activity hosting this sheet.
     */
    interface Listener {
        fun onItemClickedTwo(model: DialogModelTwo, type: Int)
    }


}
