/*
 * A full-height bottom sheet that offers transaction actions. onCreateDialog makes the sheet fill
 * the window and open fully expanded, onCreateView inflates its layout, and onViewCreated wires
 * its buttons. A Listener can be set through setListener and is cleared on detach.
 */
package id.garnotor.android.feature.dialog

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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.R
import id.garnotor.android.utils.AppSession

class TransactionDialog : BottomSheetDialogFragment() {

    /**
     * Set only through setListener and reset to null in onDetach, so the fragment holds no
     * reference to it after leaving its host.
     */
    private var mListener: Listener? = null

    companion object {
        const val TAG = "TransactionDialog"

        /**
         * Arguments are an empty Bundle, and the instance is shown by the caller.
         */
        fun newInstance(): TransactionDialog {
            val fragment = TransactionDialog()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The translucent status flag lets the dialog window draw behind the status bar.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Sizing happens in the show listener, after the dialog's content, including
        // design_bottom_sheet, is in place.
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val layoutParams = bottomSheet?.layoutParams

            // MATCH_PARENT makes the sheet fill the window instead of wrapping its content.
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

            // Open the sheet fully expanded once it is shown
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns early when no context is attached, since getLevel needs one.
        if (context == null) return
        val session = AppSession()
        val currentLevel = session.getLevel(context!!)
        view.findViewById<LinearLayout>(R.id.btn_spend).setOnClickListener {
        }

        view.findViewById<LinearLayout>(R.id.btn_history).setOnClickListener {
        }

        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Supplies the style used when the base class builds the dialog in onCreateDialog.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.fragment_transaction_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
