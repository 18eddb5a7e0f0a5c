/*
 * Shows a product's variants in a full-height bottom sheet. Before the sheet is shown, the host
 * fills the title, type, list and current choice through setData. onViewCreated binds the title
 * and an adapter over that list, and each row shows name, price and photo and is highlighted when
 * it matches the current choice. A tap sends the row's product and the type to the Listener found
 * in onAttach, then dismisses the sheet.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.R
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp
import java.text.DecimalFormat

/**
 * Bottom sheet listing the variants of a food/mart product. Tapping a row reports it to the host
 * (a parent fragment or the activity, which must implement Listener) and closes the sheet.
 */
class BottomProductFoodDialog : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so a tap after detaching reaches no host.
     */
    private var mListener: Listener? = null

    private var type: Int = -1
    private var title: String = ""
    /**
     * The sheet's state is held in plain fields, not in the arguments Bundle, so only what setData
     * stored on this instance is shown.
     */
    private var data: List<Product> = emptyList()
    private var selected: Product? = null

    interface Listener {
        fun onItemClicked(data: Product, position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity. A host that does not implement
        // Listener makes the cast throw ClassCastException on attach.
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Lets the sheet's window draw under the status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_places_dialog_product, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ItemAdapter()
        }
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
    }

    /**
     * Call before show(). The type is handed back as the second argument of onItemClicked.
     */
    fun setData(title: String, type: Int, list: List<Product>, selected: Product?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_product_food_dialog, parent, false)) {
        internal val name: TextView = itemView.findViewById(R.id.tv_name)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val photo: ImageView = itemView.findViewById(R.id.iv_photo)
        internal val wrapper: LinearLayout = itemView.findViewById(R.id.ll_wrapper)

        init {
            wrapper.setOnClickListener {
                // NO_POSITION occurs while the list is changing; it skips the callback, but the
                // sheet still closes.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    mListener?.onItemClicked(data[position], type)
                }
                dismiss()
            }
        }
    }

    inner class ItemAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context), parent)

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.name.text = item.name_product
            // A match needs both ids to be non-null and equal, so a null selection or a product
            // without an id highlights nothing.
            holder.wrapper.isSelected = selected?.id_product != null && selected?.id_product == item.id_product
            // In no-decimal mode the price is parsed and grouped. For example, "15000" is
            // formatted as "15,000" and its commas become dots, giving the currency followed by
            // "15.000". A null or unparseable price shows as 0. Otherwise the raw price string is
            // appended as it is.
            holder.price.text = if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                val amount = item.selling_price?.toDoubleOrNull() ?: 0.0
                AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
            } else {
                AppConstant.CURRENCY.currencyData + item.selling_price
            }
            // A null img loads the logo drawable itself, and the same logo covers loading and
            // failure. RoundedCorners takes its radius in pixels.
            GlideApp.with(holder.itemView.context)
                .load(item.img ?: R.drawable.logo_bulat)
                .error(R.drawable.logo_bulat)
                .placeholder(R.drawable.logo_bulat)
                .transform(CenterCrop(), RoundedCorners(10))
                .into(holder.photo)
        }
    }

    companion object {
        const val TAG = "BottomProductFoodDialog"

        /**
         * The arguments Bundle starts empty; the data arrives only through setData.
         */
        fun newInstance() = BottomProductFoodDialog().apply { arguments = Bundle() }

        /**
         * Opens the sheet at full height.
         */
        @JvmStatic
        fun onDialogShow(dialogInterface: android.content.DialogInterface) {
            val sheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            // The height is forced to match the parent before expanding, so the sheet fills the
            // screen instead of stopping at its content height. The method returns quietly when
            // the sheet view is not found.
            sheet.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
