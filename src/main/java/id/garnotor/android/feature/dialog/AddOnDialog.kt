/*
 * Shows a full-height bottom sheet that lists add-ons with their prices and reports the tapped
 * add-on to a host listener. The caller creates it with newInstance, passes the title, cart
 * position, list and selection through setData, then shows it. onViewCreated reads those fields to
 * fill the title and the RecyclerView, and closes the sheet at once when no list was set.
 * ItemAdapter and ViewHolder are inner classes, so they read the dialog's data, position and
 * mListener directly. A row tap hands the AddOn and the row's position label to
 * Listener.onAddOnSaved, then closes the sheet.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import id.garnotor.android.R
import id.garnotor.android.models.addOn.AddOn
import id.garnotor.android.utils.AppConstant

import java.text.DecimalFormat

class AddOnDialog : BottomSheetDialogFragment() {

    private var title: String = ""
    /**
     * Cart row position from setData, which every row prints into its tv_posisi label. It keeps -1
     * only when setData is never called.
     */
    private var position: Int? = -1
    private var data: List<AddOn>? = null
    private var selected : AddOn? = null

    private var mListener: Listener? = null
    /**
     * The host must implement Listener, or the cast throws. The host is the parent fragment when
     * there is one, otherwise the activity. Because this runs at attach time, it replaces any
     * listener given earlier through setListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //Check where to choose listener
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        }
        //listener is passed through Activity
        else {
            context as Listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_places_dialog_product, container, false)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window = dialog.window
        if (window != null) {
            // Lets the dialog window draw behind the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog.setOnShowListener { dialogInterface ->
            // Expand the sheet to full height once it is shown
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup
                    .LayoutParams.MATCH_PARENT
            // Setting the height alone leaves the behavior in its starting state. Forcing
            // STATE_EXPANDED opens the whole sheet without a drag. The !! relies on the Material
            // sheet container being present.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onDetach() {
        // Cleared so that a row tap after detach neither calls the old host nor dismisses.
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
        /**
         * posisivaluse is the tapped row's tv_posisi view itself, whose text is the position
         * passed to setData.
         */
        fun onAddOnSaved(addOn: AddOn,posisivaluse : TextView)
    }

    /**
     * Must run before the view is created. The values live only in fields, not in arguments, so
     * they do not survive recreation.
     */
    fun setData(title: String,position: Int, list: List<AddOn>,selected: AddOn?) {
        this.title = title
        this.position = position
        this.data = list
        this.selected = selected
    }


    // Holds a single item
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_addon, parent, false)) {
        internal val button: TextView = itemView.findViewById(R.id.tv_name)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        /**
         * Nullable, so a layout without ll_wrapper gives rows that do not respond to taps.
         */
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val posisi: TextView = itemView.findViewById(R.id.tv_posisi)
        internal val posisivalue : TextView = posisi

        init {
            wrapper?.setOnClickListener {
                // Without a listener the tap neither reports nor dismisses. The listener receives
                // the row's tv_posisi view itself, which shows the cart row position given to setData.
                mListener?.apply {
                    // Indexes the dialog's data field, which is the same list given to
                    // ItemAdapter, by the holder's current adapter position.
                    data?.let { data ->
                        val model = data[adapterPosition]

                        model?.let {
                            this.onAddOnSaved(model,posisivalue)
                        }
                    }

                    // Runs after reporting, so one tap both saves and closes the sheet.
                    dismiss()
                }
            }

        }
    }

    // The adapter
    inner class ItemAdapter(val data: List<AddOn>, val selected: AddOn?) : RecyclerView.Adapter<ViewHolder>() {

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val decimalData = AppConstant.DECIMAL.decimalData
            val addOn = data[position]
            holder.button.text = addOn.name
            // Every row gets the same label: the dialog's position, not the adapter position.
            holder.posisi.text = this@AddOnDialog.position.toString()

            // Only the exact setting "No Decimal" selects the grouped whole-number format. Any
            // other setting prints nominal as stored after the currency.
            if (decimalData == "No Decimal") {
                val nominal = addOn.nominal!!
                val amount = try {
                    nominal.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                // For nominal "1500000", the amount 1500000.0 formats as 1,500,000 under a
                // comma-grouping locale, and the replace turns that into 1.500.000. A nominal that
                // does not parse shows as 0, and fractions are rounded away because the pattern
                // has no decimal digits.
                val formatter = DecimalFormat("#,###,###")
                holder.price.text = AppConstant.CURRENCY.currencyData + formatter.format(amount).replace(",", ".")
            } else {
                holder.price.text = AppConstant.CURRENCY.currencyData + addOn.nominal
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
        const val TAG = "AddOnDialog"
        /**
         * The arguments bundle stays empty, so all content comes from setData.
         */
        fun newInstance() = AddOnDialog().apply {
            arguments = Bundle()
        }
    }
}
