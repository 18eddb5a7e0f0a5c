/*
 * Shows a full-height bottom sheet listing delivery orders, one card per Book, with route, sender
 * and receiver, goods, amounts, a payment choice and action buttons. The host calls setData before
 * the sheet's view is built, and onViewCreated hands that list to ItemAdapter, which binds each
 * row through ViewHolder. Row buttons read their values back out of the bound views and pass them
 * to the Listener, which onAttach takes from the parent fragment or else from the host context.
 * Accepting a voucher, confirm or finish action dismisses the sheet, but the order button does
 * not. The payment field is shared by all rows and written by each row's radio group.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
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

class DetailSendDialog : BottomSheetDialogFragment() {

    /**
     * Set by setListener or onAttach and cleared in onDetach. Every callback site checks it for
     * null first, so a tap that comes after detach reaches no host.
     */
    private var mListener: Listener? = null
    private var type: Int? = -1
    private var title: String = ""
    /**
     * Stays null until setData is called. onViewCreated dismisses the sheet when it is still null.
     */
    private var data: List<Book>? = null
    /**
     * Handed unchanged to ItemAdapter together with data.
     */
    private var selected: Book? = null
    /**
     * One value shared by all rows, so the radio listener that ran last sets it. The order button
     * uses it only when its own row's group has no checked button.
     */
    private var payment: String = ""

    /**
     * onSend and onVoucherSend take the same order fields in the same order. onSend also carries
     * the payment choice, and a discount String where onVoucherSend has the voucher Editable.
     */
    interface Listener {
        /**
         * Called from a row's order button. The values are the displayed texts of that row's
         * views, so price, total_driver and discount arrive as the currency symbol followed by the
         * amount as shown, not as bare numbers.
         */
        fun onSend(
            total_driver: String,
            name_pickup: String,
            name_dest: String,
            add_pickup: String,
            add_dest: String,
            duration: String,
            distance: String,
            distancemeter: String,
            price: String,
            type: String,
            receiver: String,
            phone_receiver: String,
            weight: String,
            goods: String,
            fee: String,
            latitude: String,
            longitiude: String,
            discount: String,
            payment: String,
        )

        /**
         * Called from a row's voucher button. voucher is the EditText's Editable taken without
         * toString, and the sheet is dismissed before this call.
         */
        fun onVoucherSend(
            total_driver: String,
            name_pickup: String,
            name_dest: String,
            add_pickup: String,
            add_dest: String,
            duration: String,
            distance: String,
            distancemeter: String,
            price: String,
            type: String,
            receiver: String,
            phone_receiver: String,
            weight: String,
            goods: String,
            fee: String,
            latitude: String,
            longitiude: String,
            voucher: Editable,
        )

        /**
         * Receives the row's no_invoice after the user accepts the confirm AlertDialog.
         */
        fun onConfirmSend(no_invoice: String)

        /**
         * Receives the row's no_invoice after the user accepts the finish AlertDialog.
         */
        fun onFinishSend(no_invoice: String)
    }

    /**
     * onAttach overwrites this listener with the parent fragment or context. A listener set before
     * the sheet attaches is therefore replaced, and only one set after attach stays until
     * onDetach.
     */
    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment, or the context when there is no parent, must implement Listener, or
        // this cast throws ClassCastException.
        mListener = if (parentFragment != null) {
            parentFragment as Listener?
        } else {
            context as Listener?
        }
    }

    /**
     * Builds the BottomSheetDialog, lets content draw under a translucent status bar, and expands
     * the sheet once it appears.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The sheet's container view exists only once the dialog is shown, so expansion waits for
        // the show listener.
        dialog.setOnShowListener { di ->
            expandSheet(di)
        }

        return dialog
    }

    /**
     * Drops the host reference so that row callbacks can't reach a detached host.
     */
    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no context the fragment isn't attached, so nothing is bound.
        val ctx = context ?: return
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        val data = data ?: return dismiss()
        // The same R.id.list RecyclerView is looked up twice, once for its layout manager and
        // again below for its adapter.
        val manager = LinearLayoutManager(ctx)
        view.findViewById<RecyclerView>(R.id.list).layoutManager = manager

        view.findViewById<TextView>(R.id.tv_title).text = title

        // data is not stored in the arguments.
        val detailAdapter = ItemAdapter(data, selected)

        view.findViewById<RecyclerView>(R.id.list).adapter = detailAdapter

        // The close icon only dismisses the sheet and sends no Listener callback.
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismissDialog(this, it)
        }
    }

    /**
     * Must run before the sheet's view is created. A later call updates the fields but not an
     * adapter that has already been built.
     */
    fun setData(title: String, type: Int, data: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        this.data = data
        this.selected = selected
    }

    /**
     * Supplies the style used for the bottom sheet dialog window.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Inflates the sheet layout, which holds tv_title, list and close_btn.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    /**
     * One row per Book in data, so an empty list shows no rows. Each bind reads fields of the Book
     * at its position and sets fresh listeners.
     */
    inner class ItemAdapter(val data: List<Book>, val selected: Book?) : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            return this.data.size
        }

        /**
         * Each new holder inflates its own item_detail_send row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context),
            parent
        )

        /**
         * Fills every text view, then sets section visibility by latitude, invoice, payment,
         * status and discount, then replaces all click listeners. Each bind sets every branch
         * explicitly so that recycled holders don't keep a previous Book's state.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Read once per bind. The value "driver" selects the confirm/finish buttons, and any
            // other value selects the voucher area.
            val typedata = AppConstant.TYPESTORE.typeData
            val data = data[position]
            holder.namepickup.text = data.name_pickup
            holder.namedest.text = data.name_dest
            holder.addpickup.text = data.add_pickup
            holder.adddest.text = data.add_dest
            holder.duration.text = data.duration
            holder.distance.text = data.distance
            holder.distancemeter.text = data.distancemeter
            holder.type.text = data.type
            // Sender "S" with phonesender "123" is shown as "S (123)". detailreceiver and goods
            // use the same pattern.
            holder.detailsender.text = data.sender + " " + "(" + data.phonesender + ")"
            holder.detailreceiver.text = data.receiver + " " + "(" + data.phonereceiver + ")"
            holder.typetext.text = getString(R.string.lbl_detail_send)
            holder.balance.text = data.balance
            holder.goods.text = data.name_goods + " " + "(" + data.name_weigth + ")"
            holder.fee.text = data.fee
            holder.receiver.text = data.receiver
            holder.phonereceiver.text = data.phonereceiver
            holder.nameweigth.text = data.name_weigth
            holder.namegoods.text = data.name_goods
            holder.latitude.text = data.latitude
            holder.longitude.text = data.longitude
            holder.invoice.text = data.no_invoice
            holder.status.text = data.status
            // The order's stored payment method text. It is separate from the radio choice below.
            holder.methode.text = data.payment

            // Read once per bind and also captured by the radio listener, so a change to the
            // setting after binding does not reach that listener.
            val decimal = AppConstant.DECIMAL.decimalData

            // With "No Decimal", amounts go through PriceFormatter. Otherwise the raw string is
            // appended to the currency symbol. subtotal, totaldriver, discount and price must all be
            // non-null, or the !! throws.
            if (decimal == "No Decimal") {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.subtotal!!)
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.totaldriver!!)
                holder.discount.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.discount!!)
                holder.price.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.price!!)
                holder.price2.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(data.price!!)
            } else {
                holder.subtotal.text = AppConstant.CURRENCY.currencyData + data.subtotal!!
                holder.totaldriver.text = AppConstant.CURRENCY.currencyData + data.totaldriver!!
                holder.discount.text = AppConstant.CURRENCY.currencyData + data.discount!!
                holder.price.text = AppConstant.CURRENCY.currencyData + data.price!!
                holder.price2.text = AppConstant.CURRENCY.currencyData + data.price!!
            }

            // This listener is set before the check() call below, so that first check already
            // fires it. That sets payment to "saldo" and fills balancetext without any tap. The group
            // is cleared first, so a recycled holder that already had rb_saldo checked fires it too.
            holder.job.clearCheck()
            holder.job.setOnCheckedChangeListener { group, checkedId ->

                when (checkedId) {
                    // Choosing cash on delivery replaces the balance line with the cod label.
                    R.id.rb_cod -> {
                        payment = "cod"
                        holder.balancetext.text = getString(R.string.lbl_payment_cod)
                    }
                    R.id.rb_saldo -> {
                        payment = "saldo"
                        if (decimal == "No Decimal") {
                            // Unparsable balances show as 0; thousands are separated with dots
                            val amount = try {
                                data.balance!!.toDouble()
                            } catch (e: NumberFormatException) {
                                0.0
                            }
                            // The pattern has no fraction digits, so amounts are rounded
                            // half-even. In a locale that groups with commas, balance "2500.5"
                            // gives "2,500", and the replace turns that into "2.500".
                            val formatter = DecimalFormat("#,###,###")
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + formatter.format(amount).replace(",", ".")
                        } else {
                            // Outside "No Decimal" mode the raw balance string is shown, e.g.
                            // currency symbol plus "2500.5".
                            holder.balancetext.text = getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + data.balance!!
                        }
                    }
                }
            }
            // Makes saldo the default selection of each bound row, and this also overwrites the
            // shared payment field with "saldo".
            holder.job.check(R.id.rb_saldo)

            // An empty latitude hides both the order button and the payment section; any other
            // shows them again, since holders are recycled.
            if (data.latitude == "") {
                holder.order.visibility = View.GONE
                holder.halpayment.visibility = View.GONE
            } else {
                holder.order.visibility = View.VISIBLE
                holder.halpayment.visibility = View.VISIBLE
            }

            // Only an empty string hides invoice and status. A null no_invoice counts as non-empty
            // and leaves both visible.
            if (data.no_invoice == "") {
                holder.invoice.visibility = View.GONE
                holder.status.visibility = View.GONE
            } else {
                holder.invoice.visibility = View.VISIBLE
                holder.status.visibility = View.VISIBLE
            }

            // Hides just the method text view. methodehide is not touched here.
            if (data.payment == "") {
                holder.methode.visibility = View.GONE
            } else {
                holder.methode.visibility = View.VISIBLE
            }

            // For drivers, confirm shows only for "in pickup" and finish only for "on the way",
            // and both are hidden for "finish". Any other status leaves the two buttons as the
            // holder last had them.
            if (typedata == "driver") {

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
                // voucherdata is nullable, so the safe call does nothing when the row layout has
                // no ll_voucher.
                holder.voucherdata?.visibility = View.GONE
            } else {

                // For every other app type, the voucher area shows only when status is none of "in
                // pickup", "on the way", "finish" or "process", and confirm and finish are always
                // hidden.
                if (data.status == "in pickup") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (data.status == "on the way") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (data.status == "finish") {
                    holder.voucherdata?.visibility = View.GONE
                } else if (data.status == "process") {
                    holder.voucherdata?.visibility = View.GONE
                } else {
                    holder.voucherdata?.visibility = View.VISIBLE
                }
                holder.confirm.visibility = View.GONE
                holder.finish.visibility = View.GONE
            }

            // By this point discount has already passed the !! above, so only the empty string is
            // tested.
            if (data.discount == "") {
                holder.discounthide.visibility = View.GONE
            } else {
                holder.discounthide.visibility = View.VISIBLE
            }

            // Values are read from the views, not from the Book, so they are the formatted display
            // texts that the binding above produced.
            holder.btnvoucher.setOnClickListener {
                val name_pickup = holder.namepickup.text.toString()
                val name_dest = holder.namedest.text.toString()
                val add_dest = holder.adddest.text.toString()
                val total_driver = holder.totaldriver.text.toString()
                val duration = holder.duration.text.toString()
                val distance = holder.distance.text.toString()
                val distancemeter = holder.distancemeter.text.toString()
                val price = holder.price.text.toString()
                val type = holder.type.text.toString()
                val receiver = holder.receiver.text.toString()
                val phone_receiver = holder.phonereceiver.text.toString()
                val weight = holder.nameweigth.text.toString()
                val goods = holder.namegoods.text.toString()
                val fee = holder.fee.text.toString()
                val latitude = holder.latitude.text.toString()
                val longitiude = holder.longitude.text.toString()
                val voucher = holder.voucher.text
                val add_pickup = holder.addpickup.text.toString()

                // Dismissed before the callback, so the sheet is gone before the voucher's answer shows it again.
                dismiss()
                // With no listener the sheet is still dismissed, and the voucher is dropped.
                if (mListener != null) {
                    mListener!!.onVoucherSend(
                        total_driver,
                        name_pickup,
                        name_dest,
                        add_pickup,
                        add_dest,
                        duration,
                        distance,
                        distancemeter,
                        price,
                        type,
                        receiver,
                        phone_receiver,
                        weight,
                        goods,
                        fee,
                        latitude,
                        longitiude,
                        voucher,
                    )
                }
            }

            // The AlertDialog has only a positive button and is cancelable, so back or an outside
            // tap closes it with no callback.
            holder.confirm.setOnClickListener {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("Info")

                builder.setMessage(getString(R.string.lbl_notif_confirm_button))

                builder.setCancelable(true)

                // Closes the alert, passes no_invoice to the host, then dismisses the sheet. A
                // null no_invoice makes the !! throw at this point.
                builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    if (mListener != null) {
                        mListener!!.onConfirmSend(data.no_invoice!!)
                    }
                    dismiss()
                })
                builder.show()
            }

            // Works the same way as confirm, with the finish message and onFinishSend.
            holder.finish.setOnClickListener {
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle("Info")
                builder.setMessage(getString(R.string.lbl_notif_finish_button))

                builder.setCancelable(true)

                builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    if (mListener != null) {
                        mListener!!.onFinishSend(data.no_invoice!!)
                    }
                    dismiss()
                })
                builder.show()
            }

            // Sends the order without dismissing the sheet, so it is up to the host to close or
            // update it.
            holder.order.setOnClickListener {
                val total_driver = holder.totaldriver.text.toString()
                val name_pickup = holder.namepickup.text.toString()
                val name_dest = holder.namedest.text.toString()
                val add_dest = holder.adddest.text.toString()
                val duration = holder.duration.text.toString()
                val distance = holder.distance.text.toString()
                val distancemeter = holder.distancemeter.text.toString()
                val price = holder.price.text.toString()
                val type = holder.type.text.toString()
                val receiver = holder.receiver.text.toString()
                val phone_receiver = holder.phonereceiver.text.toString()
                val weight = holder.nameweigth.text.toString()
                val goods = holder.namegoods.text.toString()
                val fee = holder.fee.text.toString()
                val latitude = holder.latitude.text.toString()
                val longitiude = holder.longitude.text.toString()
                // The discount argument of onSend is the discount TextView's text, not what was
                // typed into the voucher EditText.
                val discount = holder.discount.text.toString()
                // This captures the radio selection of this row at click time.
                val payment = when (holder.job.checkedRadioButtonId) {
                    R.id.rb_cod -> "cod"
                    R.id.rb_saldo -> "saldo"
                    else -> payment
                }
                val add_pickup = holder.addpickup.text.toString()

                // No listener means the tap does nothing.
                if (mListener != null) {
                    mListener!!.onSend(
                        total_driver,
                        name_pickup,
                        name_dest,
                        add_pickup,
                        add_dest,
                        duration,
                        distance,
                        distancemeter,
                        price,
                        type,
                        receiver,
                        phone_receiver,
                        weight,
                        goods,
                        fee,
                        latitude,
                        longitiude,
                        discount,
                        payment
                    )
                }
            }

            // Done on every bind, so that no row's wrapper takes taps or focus, whether the holder
            // is new or recycled.
            holder.wrapper?.isEnabled = false
            holder.wrapper?.isClickable = false
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Looks up each child view once per inflated row, so binds don't search the tree again.
     * wrapper and voucherdata are nullable, and bind reaches them only through safe calls.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_send, parent, false)) {

        internal val namepickup: TextView
        internal val namedest: TextView
        internal val addpickup: TextView
        internal val adddest: TextView
        internal val distance: TextView
        internal val distancemeter: TextView
        internal val duration: TextView
        internal val typetext: TextView
        internal val type: TextView
        internal val price2: TextView
        internal val price: TextView
        internal val subtotal: TextView
        internal val balance: TextView
        internal val balancetext: TextView
        internal val detailsender: TextView
        internal val detailreceiver: TextView
        internal val goods: TextView
        internal val fee: TextView
        internal val receiver: TextView
        internal val phonereceiver: TextView
        internal val nameweigth: TextView
        internal val namegoods: TextView
        internal val order: LinearLayout
        internal val halpayment: LinearLayout
        internal val confirm: LinearLayout
        internal val finish: LinearLayout
        internal val latitude: TextView
        internal val longitude: TextView
        internal val invoice: TextView
        internal val status: TextView
        internal val wrapper: LinearLayout?
        internal val voucher: EditText
        internal val btnvoucher: ImageView
        internal val voucherdata: LinearLayout?
        internal val discount: TextView
        internal val discounthide: LinearLayout
        internal val job: RadioGroup
        internal val totaldriver: TextView
        internal val methode: TextView
        internal val methodehide: LinearLayout

        init {
            this.namepickup = itemView.findViewById(R.id.tv_namepickup)
            this.namedest = itemView.findViewById(R.id.tv_namedest)
            this.addpickup = itemView.findViewById(R.id.tv_addpickup)
            this.adddest = itemView.findViewById(R.id.tv_adddest)
            this.distance = itemView.findViewById(R.id.tv_distance)
            this.distancemeter = itemView.findViewById(R.id.tv_distancemeter)
            this.duration = itemView.findViewById(R.id.tv_duration)
            this.typetext = itemView.findViewById(R.id.tv_typetext)
            this.type = itemView.findViewById(R.id.tv_type)
            this.price2 = itemView.findViewById(R.id.tv_price2)
            this.price = itemView.findViewById(R.id.tv_price)
            this.subtotal = itemView.findViewById(R.id.tv_subtotal)
            this.balance = itemView.findViewById(R.id.tv_balance)
            this.balancetext = itemView.findViewById(R.id.tv_balancetext)
            this.detailsender = itemView.findViewById(R.id.tv_detail_sender)
            this.detailreceiver = itemView.findViewById(R.id.tv_detail_receiver)
            this.goods = itemView.findViewById(R.id.tv_goods)
            this.fee = itemView.findViewById(R.id.tv_fee)
            this.receiver = itemView.findViewById(R.id.tv_receiver)
            this.phonereceiver = itemView.findViewById(R.id.tv_phonereceiver)
            this.nameweigth = itemView.findViewById(R.id.tv_weight)
            this.namegoods = itemView.findViewById(R.id.tv_goods)
            this.order = itemView.findViewById(R.id.btn_order)
            this.halpayment = itemView.findViewById(R.id.ll_payment)
            this.confirm = itemView.findViewById(R.id.btn_confirm)
            this.finish = itemView.findViewById(R.id.btn_finish)
            this.latitude = itemView.findViewById(R.id.tv_latitude)
            this.longitude = itemView.findViewById(R.id.tv_longitude)
            this.invoice = itemView.findViewById(R.id.tv_invoice)
            this.status = itemView.findViewById(R.id.tv_status)
            this.wrapper = itemView.findViewById(R.id.ll_wrapper)
            this.voucher = itemView.findViewById(R.id.et_voucher)
            this.btnvoucher = itemView.findViewById(R.id.btn_voucher)
            this.voucherdata = itemView.findViewById(R.id.ll_voucher)
            this.discount = itemView.findViewById(R.id.tv_discount)
            this.discounthide = itemView.findViewById(R.id.ll_discount)
            this.job = itemView.findViewById(R.id.rg_job)
            this.totaldriver = itemView.findViewById(R.id.tv_totaldriver)
            this.methode = itemView.findViewById(R.id.tv_methode)
            this.methodehide = itemView.findViewById(R.id.ll_methode)
        }
    }

    /**
     * The close button passes this fragment, so this dismisses the sheet itself.
     */
    private fun dismissDialog(dialog: DetailSendDialog, view: View) {
        dialog.dismiss()
    }

    companion object {
        const val TAG = "DetailSendDialog"

        /**
         * Arguments stay empty, so the list and title must be given through setData.
         */
        fun newInstance(): DetailSendDialog {
            val dialog = DetailSendDialog()
            val args = Bundle()

            dialog.arguments = args
            return dialog
        }

        /**
         * Sets the standard bottom-sheet container to MATCH_PARENT height so that the expanded
         * state fills the window. It then switches the sheet to STATE_EXPANDED so that it does not
         * open at peek height. Both !! throw if the dialog is not a BottomSheetDialog or lacks
         * design_bottom_sheet.
         */
        private fun expandSheet(di: DialogInterface?) {
            val sheet = (di as BottomSheetDialog?)!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            sheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behaviour = BottomSheetBehavior.from(sheet!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
