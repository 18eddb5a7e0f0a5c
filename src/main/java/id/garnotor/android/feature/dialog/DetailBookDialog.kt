/*
 * Shows a list of bookings in a full-height bottom sheet and turns each row's buttons into calls
 * on a Listener. The host builds the sheet with newInstance and hands it a title and list through
 * setData. onViewCreated then gives that list to ItemAdapter, which binds each Book into a
 * ViewHolder. Each bind formats amounts by the app-wide decimal and currency settings, starts the
 * payment radio on "saldo", and shows or hides sections by the row's fields and the store type.
 * Payment choice, voucher text and invoice numbers leave the sheet through onVoucher, onOrder,
 * onConfirm and onFinish; voucher, confirm and finish also close it.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.garnotor.android.utils.PriceFormatter
import id.garnotor.android.R
import id.garnotor.android.models.book.Book
import id.garnotor.android.utils.AppConstant
import java.text.DecimalFormat

class DetailBookDialog : BottomSheetDialogFragment() {

    /**
     * Null before attach and after detach; every callback goes through ?. so a click after detach
     * calls nothing.
     */
    private var mListener: Listener? = null
    private lateinit var data: List<Book>
    private var title = ""
    private var type: Int? = -1
    private var selected: Book? = null
    /**
     * Written by the radio listener of whichever row was checked last, across all rows; onOrder
     * reads it only when its own row has no radio checked.
     */
    private var payment: String? = ""

    /**
     * The parent fragment wins over the host activity; whichever is used must implement Listener
     * or the cast throws ClassCastException. This replaces any listener passed to setListener
     * before attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = if (parentFragment != null) {
            parentFragment as Listener
        } else {
            context as Listener
        }
    }

    /**
     * On show, the sheet's container is stretched to MATCH_PARENT and its behaviour set to
     * expanded, so it opens at full height instead of peeking. The !! throws if the dialog has no
     * design_bottom_sheet view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val parentLayout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val layoutParams = parentLayout?.layoutParams
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behaviour = BottomSheetBehavior.from(parentLayout!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * The base class applies the style returned here when it builds the dialog in onCreateDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) return
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        if (!::data.isInitialized) return dismiss()
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        view.findViewById<TextView>(R.id.tv_title).text = title
        // The adapter keeps its own reference to the list given to setData, so a later setData
        // call does not reach a view that already exists.
        view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data, selected)

        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }
    /**
     * Looks up every view of one item_detail_order row once. Each non-null field needs its id in
     * that layout, or building the holder throws; wrapper and voucherdata are nullable and may be
     * absent.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_order, parent, false)) {

        internal val namepickup: TextView = itemView.findViewById(R.id.tv_namepickup)
        internal val namedest: TextView = itemView.findViewById(R.id.tv_namedest)
        internal val addpickup: TextView = itemView.findViewById(R.id.tv_addpickup)
        internal val adddest: TextView = itemView.findViewById(R.id.tv_adddest)
        internal val distance: TextView = itemView.findViewById(R.id.tv_distance)
        internal val distancemeter: TextView = itemView.findViewById(R.id.tv_distancemeter)
        internal val duration: TextView = itemView.findViewById(R.id.tv_duration)
        internal val typetext: TextView = itemView.findViewById(R.id.tv_typetext)
        internal val type: TextView = itemView.findViewById(R.id.tv_type)
        internal val price: TextView = itemView.findViewById(R.id.tv_price)
        internal val subtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
        internal val balance: TextView = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView = itemView.findViewById(R.id.tv_balancetext)
        internal val order: LinearLayout = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout = itemView.findViewById(R.id.ll_payment)
        internal val confirm: LinearLayout = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout = itemView.findViewById(R.id.btn_finish)
        internal val latitude: TextView = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView = itemView.findViewById(R.id.tv_longitude)
        internal val invoice: TextView = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView = itemView.findViewById(R.id.tv_status)
        internal val voucher: EditText = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView = itemView.findViewById(R.id.btn_voucher)
        internal val discount: TextView = itemView.findViewById(R.id.tv_discount)
        internal val methode: TextView = itemView.findViewById(R.id.tv_methode)
        internal val job: RadioGroup = itemView.findViewById(R.id.rg_job)
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)
        internal val methodehide: LinearLayout = itemView.findViewById(R.id.ll_methode)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)
    }
    /**
     * A row's click handlers read the holder's displayed texts rather than the Book, so callbacks
     * get what the row shows, currency prefixes included.
     */
    inner class ItemAdapter(val data: List<Book>, val selected: Book?): RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Shadows the adapter's list: from here data is the Book at this position, and the
            // click lambdas below capture it.
            val data = this.data[position]

            holder.namepickup.text = data.name_pickup
            holder.namedest.text = data.name_dest
            holder.addpickup.text = data.add_pickup
            holder.adddest.text = data.add_dest
            holder.duration.text = data.duration
            holder.distance.text = data.distance
            holder.distancemeter.text = data.distancemeter
            holder.type.text = data.type
            holder.typetext.text = getString(R.string.lbl_detail_order) + " " + data.type
            holder.balance.text = data.balance
            holder.latitude.text = data.latitude
            holder.longitude.text = data.longitude

            holder.methode.text = data.payment

            // Read once per bind; the radio listener below captures this value, so it uses the
            // setting as it was at binding.
            val decimal = AppConstant.DECIMAL.decimalData

            // With "No Decimal" the amounts go through PriceFormatter; otherwise the stored
            // strings are appended to the currency unchanged. Every !! here throws if that amount
            // is null.
            if(decimal == "No Decimal") {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.subtotal!!)
                holder.discount.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.discount!!)
                holder.price.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.price!!)
            } else {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + data.subtotal!!
                holder.discount.text = AppConstant.CURRENCY.currencyData + data.discount!!
                holder.price.text = AppConstant.CURRENCY.currencyData + data.price!!
            }
            // The group is cleared first, so a recycled holder that already had rb_saldo checked
            // fires the listener for this row too.
            holder.job.clearCheck()
            // Each bind replaces the previous listener, so only this row's Book and holder are
            // captured.
            holder.job.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_cod -> {
                        // payment follows the most recently checked row, while onOrder sends the
                        // choice of its own row.
                        payment = "cod"
                        // Shows the COD label in place of the balance line.
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                    R.id.rb_saldo -> {
                        payment = "saldo"

                        // Worked example: balance "1500000" parses to 1500000.0, formats as
                        // "1,500,000" where the default locale groups with commas, then becomes
                        // "1.500.000". The pattern has no fraction digits, so 1500.75 shows as
                        // "1.501".
                        if(decimal == "No Decimal") {
                            var amount = 0.0
                            try {
                                // A null balance makes !! throw a NullPointerException, which this
                                // catch does not take; only a non-numeric string falls back to 0.
                                amount = data.balance!!.toDouble()
                            } catch (e: NumberFormatException) {
                                // an unparsable balance is shown as 0
                            }
                            // thousands are separated with dots
                            holder.balancetext.text =  getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
                        } else {
                            // Other decimal settings append the stored string unparsed; !! throws
                            // if balance is null.
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + data.balance!!
                        }
                    }
                }
            }
            // Checking rb_saldo runs the listener just set, so every bind ends with payment set to
            // "saldo" and balancetext showing the balance line, whatever was chosen before.
            holder.job.check(R.id.rb_saldo)

            // A row without a latitude gets neither the order button nor the payment section.
            // Shown again otherwise, since holders are recycled.
            if(data.latitude == ""){
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }

            // Hides only the method text; a null payment is not equal to "" and leaves it visible.
            if(data.payment == ""){
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }

            // Invoice number and status show together, only when the Book has a non-empty invoice
            // number.
            if(data.no_invoice == ""){
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            } else {
                holder.invoice.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
            }

            // Drivers get confirm or finish by status and never the voucher section. Example: "in
            // pickup" shows confirm only, "on the way" finish only, "finish" neither. Other store
            // types never get confirm or finish, and see the voucher section only when status is
            // none of those three values.
            if(AppConstant.TYPESTORE.typeData == "driver") {
                if (data.status == "in pickup") {
                    holder.confirm.visibility = View.VISIBLE
                    holder.finish.visibility = View.GONE
                } else if (data.status == "on the way") {
                    holder.finish.visibility = View.VISIBLE
                    holder.confirm.visibility = View.GONE
                } else if (data.status == "finish") {
                    holder.finish.visibility = View.GONE
                    holder.confirm.visibility = View.GONE
                }
                holder.voucherdata?.visibility = View.GONE
            } else {
                if (data.status == "in pickup") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (data.status == "on the way") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (data.status == "finish") {
                    holder.voucherdata?.visibility = View.GONE
                } else {
                    holder.voucherdata?.visibility = View.VISIBLE
                }
                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }

            // A null discount would already have thrown at the !! above; an empty one gets past
            // that line and hides the discount row here.
            if(data.discount == ""){
                holder.discounthide.visibility = View.GONE
            } else {
                holder.discounthide.visibility = View.VISIBLE
            }

            holder.invoice.text = data.no_invoice
            holder.status.text = data.status

            // Sends the row's displayed texts, so price carries the currency prefix. voucher is
            // the EditText's own Editable, not a copy.
            holder.btnvoucher.setOnClickListener {
                // Dismissed before the callback, so the sheet is gone before the voucher's answer shows it again.
                dismiss()
                mListener?.onVoucher(
                    holder.namepickup.text.toString(),
                    holder.namedest.text.toString(),
                    holder.addpickup.text.toString(),
                    holder.adddest.text.toString(),
                    holder.duration.text.toString(),
                    holder.distance.text.toString(),
                    holder.distancemeter.text.toString(),
                    holder.price.text.toString(),
                    holder.type.text.toString(),
                    holder.latitude.text.toString(),
                    holder.longitude.text.toString(),
                    holder.voucher.text)
            }

            // The alert uses the fragment's context. On OK the alert closes, onConfirm gets the
            // invoice number, then the sheet closes; no_invoice!! throws if the Book has none.
            holder.confirm.setOnClickListener {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_confirm_button))
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                    mListener?.onConfirm(data.no_invoice!!)
                    dismiss()
                }
                builder.show()
            }

            // Same order as confirm, calling onFinish instead.
            holder.finish.setOnClickListener {
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_finish_button))
                builder.setCancelable(true)
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                    mListener?.onFinish(data.no_invoice!!)
                    dismiss()
                }
                builder.show()
            }

            // The row's own radio choice is sent, "cod" or "saldo". The discount is
            // the displayed text, including the currency.
            holder.order.setOnClickListener {
                // With no radio checked, the fragment's payment field is sent: the last value any
                // row's listener wrote.
                mListener?.onOrder(
                    holder.namepickup.text.toString(),
                    holder.namedest.text.toString(),
                    holder.addpickup.text.toString(),
                    holder.adddest.text.toString(),
                    holder.duration.text.toString(),
                    holder.distance.text.toString(),
                    holder.distancemeter.text.toString(),
                    holder.price.text.toString(),
                    holder.type.text.toString(),
                    holder.latitude.text.toString(),
                    holder.longitude.text.toString(),
                    holder.discount.text.toString(),
                    when (holder.job.checkedRadioButtonId) {
                        R.id.rb_cod -> "cod"
                        R.id.rb_saldo -> "saldo"
                        else -> payment!!
                    }
                )
            }
            holder.wrapper?.isEnabled = false
            holder.wrapper?.isClickable = false
        }

        override fun getItemCount() = data.size
    }

    /**
     * Holds only until the next onAttach, which sets the listener from the parent fragment or the
     * context.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Must run before the view is created, because onViewCreated reads title and data from these
     * fields.
     */
    fun setData(title: String, type : Int, data: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        this.data = data
        this.selected = selected
    }

    /**
     * Implemented by the parent fragment or the host activity, per onAttach. onVoucher and onOrder
     * receive the strings shown in the row; onConfirm and onFinish receive the Book's invoice
     * number.
     */
    interface Listener {
        fun onVoucher(namepickup: String, namedest: String, addpickup: String, adddest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: Editable)
        fun onOrder(namepickup: String, namedest: String, addpickup: String, adddest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String, payment: String)
        fun onConfirm(invoice: String)
        fun onFinish(invoice: String)
    }

    companion object {
        const val TAG = "DetailBookDialog"

        /**
         * The arguments Bundle is left empty; the list and title reach the fragment only through
         * setData.
         */
        fun newInstance(): DetailBookDialog {
            val fragment = DetailBookDialog()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
