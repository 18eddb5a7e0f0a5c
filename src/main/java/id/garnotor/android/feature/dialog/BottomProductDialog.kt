/*
 * Shows a full-height bottom sheet that lists Product cards. Each card shows the name, year,
 * plate, capacity, travel and transition fields, plus a rounded photo loaded through Glide. The
 * caller creates the sheet with newInstance, calls setData before the view is built, and then
 * shows it. onAttach binds the parent fragment or activity as the Listener. onViewCreated puts the
 * stored title and list into an ItemAdapter, and the show listener expands the sheet. Tapping a
 * card's wrapper sends the Product and the stored type to the Listener, then dismisses the sheet.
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
import id.garnotor.android.models.product.Product
import id.garnotor.android.utils.glide.GlideApp

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class BottomProductDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onAttach and cleared in onDetach; while it is null, card taps do nothing.
     */
    private var mListener: Listener? = null

    /**
     * Opaque code from setData, returned unchanged with each picked product.
     */
    private var type: Int? = -1
    private var title: String = ""
    private var data: List<Product>? = null
    private var selected: Product? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement this class's Listener. A parent fragment wins over the activity,
        // and a host implementing neither makes the cast throw ClassCastException. Any listener
        // given earlier through setListener is replaced here.
        mListener = if (parentFragment != null) parentFragment as BottomProductDialog.Listener
        else context as BottomProductDialog.Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Lets the dialog window draw beneath a translucent status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Resizing and expanding need the shown sheet, so they wait for this callback.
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

        // Nothing is read from arguments, so these fields are the only source.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data, selected)

        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Must be called before the view is created, because the list and title are read only once in
     * onViewCreated.
     */
    fun setData(title: String, type: Int, list: List<Product> , selected: Product?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Inflates a product-specific layout that still provides the list, title and close button ids
     * used in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_places_dialog_product, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }

    /**
     * Runs on every show. It stretches the Material sheet container to MATCH_PARENT and sets
     * STATE_EXPANDED so the sheet opens at full height rather than at its peek height.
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
     * Effective only until the next onAttach, which reassigns the listener from the parent
     * fragment or host.
     */
    fun setListener(listener: BottomProductDialog.Listener) {
        mListener = listener
    }

    inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup):
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_car, parent, false)) {
            internal val button: TextView = itemView.findViewById(R.id.tv_name)
            internal val year: TextView = itemView.findViewById(R.id.tv_year)
            internal val plate: TextView = itemView.findViewById(R.id.tv_plate)
            internal val price: TextView = itemView.findViewById(R.id.tv_travel)
            internal val desc: TextView = itemView.findViewById(R.id.tv_info)
            internal val transition: TextView = itemView.findViewById(R.id.tv_hour)
            /**
             * Photo and wrapper are nullable because findViewById returns null when the inflated
             * layout lacks them. Every use of them is null-guarded, while the text views are
             * assumed present.
             */
            internal val photo: ImageView? = itemView.findViewById(R.id.iv_photo)
            internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)

        init {
            // The product is fetched from the fragment's data list by adapter position, so that
            // list must match the adapter's. With no listener attached, the tap is ignored and the
            // sheet stays open.
            wrapper?.setOnClickListener {
                mListener?.let {
                    data?.let { dialog ->
                        dialog[adapterPosition].let { model ->
                            mListener!!.onItemClicked(model, type!!)
                        }
                    }
                    dismiss()
                }
            }
        }}

    inner class ItemAdapter internal constructor(val data: List<Product>,val selected: Product?):
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        /**
         * Copies the product's text fields directly into the card; each view shows the field
         * assigned to it here, whatever its id suggests.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            holder.button.text = item.name_product
            holder.year.text = item.year
            holder.desc.text = item.capacity
            holder.price.text = item.travel
            holder.transition.text = item.transition
            holder.plate.text = item.plate

            holder.wrapper?.run {
                isEnabled = false
                isClickable = false
            }

            // A product with no image gets the bundled logo. Both branches crop to fill the view
            // and round the corners with a 10-pixel radius.
            if (item.img == null)
                holder.photo?.run {
                    GlideApp.with(holder.itemView.context)
                        .load(R.drawable.logo_bulat)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(10))
                        .into(this)
                }
            else
                holder.photo?.run {
                    // The logo appears while the image loads and again if loading fails.
                    GlideApp.with(holder.itemView.context)
                        .load(item.img)
                        .error(R.drawable.logo_bulat)
                        .placeholder(R.drawable.logo_bulat)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(10))
                        .into(this)
                }
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    companion object {
        const val TAG = "BottomProductDialog"

        /**
         * The arguments bundle is empty; the list, title and selection come only from setData.
         */
        fun newInstance(): BottomProductDialog {
            val fragment = BottomProductDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the parent fragment or the activity hosting this sheet.
     */
    interface Listener {
        fun onItemClicked(model: Product, type: Int)
    }


}
