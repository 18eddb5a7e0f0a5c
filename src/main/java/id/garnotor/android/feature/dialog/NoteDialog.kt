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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.R
import id.garnotor.android.models.cartFood.Cart

/**
 * Bottom sheet to write the note of one cart line. Save stores the text in the cart and reports it
 * with its row position to the host (parent fragment or activity implementing Listener).
 */
class NoteDialog : BottomSheetDialogFragment() {

    private var mListener: Listener? = null
    private var cart: Cart? = null
    private var position: Int = -1

    interface Listener {
        fun onNoteSaved(selected: Cart, position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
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
        inflater.inflate(R.layout.fragment_note_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        if (cart == null) return dismiss()
        val noteEt = view.findViewById<EditText>(R.id.et_note)
        view.findViewById<TextView>(R.id.tv_title).text = cart?.product?.name_product ?: getString(R.string.title_note)
        noteEt.setText(cart?.note ?: "")
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            cart?.let {
                it.note = noteEt.text.toString().trim()
                mListener?.onNoteSaved(it, position)
            }
            dismiss()
        }
    }

    /**
     * Call before show().
     */
    fun setData(cart: Cart, position: Int) {
        this.cart = cart
        this.position = position
    }

    companion object {
        const val TAG = "NoteDialog"

        fun newInstance() = NoteDialog().apply { arguments = Bundle() }

        /**
         * Opens the sheet fully expanded so the keyboard does not hide the Save button.
         */
        @JvmStatic
        fun onDialogShow(dialogInterface: DialogInterface) {
            val sheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
