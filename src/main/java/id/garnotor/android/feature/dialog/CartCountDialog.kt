/*
 * A bottom sheet for editing the quantity of one cart line. The host first calls setData, which
 * passes the cart, its row position and whether stock is checked. The view then shows the current
 * count, and the minus and plus buttons change the typed value. Save validates the value, writes
 * it into the same Cart object and hands that object back through Listener.onCountSaved. The data
 * lives only in fields, so a sheet recreated by the system has no cart and closes itself.
 */
package id.garnotor.android.feature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.R
import id.garnotor.android.models.cartFood.Cart

/**
 * Bottom sheet to type the quantity of one cart line. Save writes the quantity into the cart and
 * reports it with its row position to the host (parent fragment or activity implementing Listener).
 */
class CartCountDialog : BottomSheetDialogFragment() {

    /**
     * Set on attach and cleared on detach. A save that happens while no host is attached still
     * changes the cart, but nobody is told.
     */
    private var mListener: Listener? = null
    /**
     * These three fields are filled only by setData, not stored in arguments or saved state, so
     * the system loses them when it recreates the fragment.
     */
    private var cart: Cart? = null
    private var position: Int = -1
    private var checkStock: Boolean = true

    interface Listener {
        fun onCountSaved(selected: Cart, position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence over the activity. Whichever one is used must
        // implement Listener, or this cast throws.
        mListener = if (parentFragment != null) parentFragment as Listener else context as Listener
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The listener runs each time the dialog is shown, so the sheet opens expanded every time.
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cart_count_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        if (cart == null) return dismiss()
        val countEt = view.findViewById<EditText>(R.id.et_count)
        view.findViewById<TextView>(R.id.tv_title).text = cart?.product?.name_product ?: getString(R.string.title_count)
        // A Cart with no count starts at 1.
        countEt.setText(format(cart?.count ?: 1.0))
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<ImageView>(R.id.btn_minus).setOnClickListener {
            // Text that does not parse is read as 1. The value drops by one only while it is above
            // 1, so 3 becomes 2 and 1 stays 1.
            val count = countEt.text.toString().toDoubleOrNull() ?: 1.0
            if (count > 1) countEt.setText(format(count - 1))
        }
        view.findViewById<ImageView>(R.id.btn_plus).setOnClickListener {
            // Text that does not parse counts as 0, so plus turns it into 1.
            val count = countEt.text.toString().toDoubleOrNull() ?: 0.0
            countEt.setText(format(count + 1))
        }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            val count = countEt.text.toString().toDoubleOrNull() ?: 0.0
            // A stock that is missing or not numeric is null, which skips the stock check below.
            val stock = cart?.product?.stock?.toDoubleOrNull()
            when {
                // Text that does not parse becomes 0 and is rejected here. With a stock of "50", a
                // count of 51 fails the next check and 50 passes.
                count <= 0 -> Toast.makeText(context, R.string.err_count, Toast.LENGTH_SHORT).show()
                checkStock && stock != null && count > stock ->
                    Toast.makeText(context, R.string.err_stock, Toast.LENGTH_SHORT).show()
                else -> {
                    cart?.let {
                        it.count = count
                        mListener?.onCountSaved(it, position)
                    }
                    dismiss()
                }
            }
        }
    }

    /**
     * Call before show(). With checkStock the quantity may not exceed the product's stock.
     */
    fun setData(cart: Cart, position: Int, checkStock: Boolean = true) {
        this.cart = cart
        this.position = position
        this.checkStock = checkStock
    }

    /**
     * Whole numbers drop the ".0": 6.0 is shown as "6", while 2.5 stays "2.5".
     */
    private fun format(count: Double): String =
        if (count % 1.0 == 0.0) count.toLong().toString() else count.toString()

    companion object {
        const val TAG = "CartCountDialog"

        fun newInstance() = CartCountDialog().apply { arguments = Bundle() }

        /**
         * Opens the sheet fully expanded so the keyboard does not hide the Save button.
         */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) {
            // If the standard sheet container is not found, the sheet keeps its default state.
            val sheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
