/*
 * Shows a bottom sheet with a QR code built from a transaction's invoice number. A caller creates
 * it with newInstance and passes the transaction through setData. onViewCreated then reads that
 * transaction once, draws the QR into the image view and wires the close button. onCreateDialog
 * makes the sheet open at full height and fully expanded. The listener is taken from the parent
 * fragment or host at attach time, or set with setListener, and it is cleared on detach.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.utils.DecimalInputFilter
import id.garnotor.android.R
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.utils.QrBuilder
import id.garnotor.android.utils.QrColors
import java.util.regex.PatternSyntaxException

class PaymentDialog : BottomSheetDialogFragment() {
  private var mListener: Listener? = null

  private var qrImage: Bitmap? = null

  private var selected: DetailTransaction? = null
  private var type = -1

  /**
   * Replaces every existing filter on the field with one DecimalInputFilter. If building it throws
   * PatternSyntaxException, the field is disabled and shows the exception message as its hint, so
   * it never accepts input without the filter.
   */
  fun inputFilterDecimal(editText: EditText, digitsBeforeZero: Int, digitsAfterZero: Int) {
    // filter input desimal; jika pola tidak valid, input dinonaktifkan
    try {
      editText.filters =
        arrayOf<InputFilter>(DecimalInputFilter(digitsBeforeZero, digitsAfterZero))
    } catch (e: PatternSyntaxException) {
      editText.isEnabled = false
      editText.hint = e.message
    }
  }


  /**
   * A parent fragment takes precedence over the host context as listener. Whichever is picked must
   * implement Listener, or the cast throws ClassCastException.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    mListener = if (parentFragment != null)
      parentFragment as Listener?
    else
      context as Listener?
  }

  override fun getTheme(): Int {
    return R.style.BottomSheetDialogTheme
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    return inflater.inflate(R.layout.fragment_pay_dialog, container, false)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // The sheet view only exists once the dialog is shown, so its height is set to MATCH_PARENT
    // and its state to STATE_EXPANDED here. This makes it open at full height instead of at its
    // peek height.
    dialog.setOnShowListener { Di ->
      val d = Di as BottomSheetDialog
      val sheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
      sheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
      BottomSheetBehavior.from(sheet!!).state = BottomSheetBehavior.STATE_EXPANDED
    }
    return dialog
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (context == null) return


    // With no selected transaction or no struk, no QR is drawn and the image view keeps its layout
    // content.
    if (selected?.struk != null) {

      selected?.struk?.let {
        val invoiceNumber = it.no_invoice

        val qrCode = QrBuilder(invoiceNumber)
        qrCode.colors =
          QrColors(0xff3771c8.toInt(), Color.WHITE)
        qrCode.width = 750
        qrCode.height = 750

        // The bitmap is kept in qrImage so it stays referenced after the local builder goes out of
        // scope.
        qrImage = qrCode.build()
        view.findViewById<ImageView>(R.id.imageView_qrCode)
          .setImageBitmap(qrImage)

      }
    }

    view.findViewById<ImageView>(R.id.close_btn)
      .setOnClickListener {
        this.dismiss()
      }


  }

  /**
   * Must be called before the view is created. onViewCreated reads selected only once, so a later
   * call does not redraw the QR.
   */
  fun setData(selected: DetailTransaction, type: Int) {
    this.selected = selected
    this.type = type
  }

  interface Listener {
    fun onPay(transaction: DetailTransaction, type: Int, message: String)
  }

  fun setListener(listener: Listener) {
    this.mListener = listener
  }

  /**
   * The listener is dropped before super.onDetach so a detached dialog keeps no reference to its
   * former host.
   */
  override fun onDetach() {
    this.mListener = null
    super.onDetach()
  }

  companion object {
    const val TAG = "PaymentDialog"

    /**
     * The arguments bundle stays empty. The transaction lives only in fields set by setData, not
     * in arguments.
     */
    fun newInstance(): PaymentDialog {
      val fragment: PaymentDialog = PaymentDialog()
      fragment.arguments = Bundle()
      return fragment
    }
  }
}
