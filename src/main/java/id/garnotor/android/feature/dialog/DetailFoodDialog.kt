/*
 * Shows a list of Book orders in a bottom sheet that opens at full height. Each row shows trip,
 * goods, price and status details, plus action buttons and a payment choice. The caller gets an
 * instance from newInstance and must call setData before the view is created, because
 * onViewCreated builds ItemAdapter from the fields that setData fills. Row actions call back
 * through Listener, which onAttach takes from the parent fragment or host context. Confirm and
 * finish actions first ask for an OK in an AlertDialog. Voucher and confirm/finish callbacks also
 * close the sheet, while the order callback leaves it open.
 */
package id.garnotor.android.feature.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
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

class DetailFoodDialog : BottomSheetDialogFragment() {

    /**
     * Target of every row action. Set by onAttach or setListener and cleared in onDetach, so a
     * callback that arrives after detach is dropped by the ?. calls.
     */
    private var mListener: Listener? = null
    private var title: String = ""
    private var type: Int? = -1
    /**
     * Rows shown by the adapter. Null until setData runs, and onViewCreated dismisses the sheet
     * while it is still null.
     */
    private var data: List<Book>? = null
    private var selected: Book? = null
    /**
     * Written by the radio listener of whichever row changed last. sendFood reads it only when its
     * own row has no radio checked.
     */
    private var payment: String? = ""

    /**
     * The cast is unchecked, so the parent fragment, or the host when there is no parent, must
     * implement Listener or attaching throws. This runs on every attach, so it overwrites any
     * listener passed to setListener earlier.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment != null) {
            mListener = parentFragment as Listener
        } else {
            mListener = context as Listener
        }
    }

    companion object {

        const val TAG = "DetailFoodDialog"

        /**
         * The arguments bundle stays empty, so rows and title live only in fields that setData
         * fills after construction.
         */
        fun newInstance(): DetailFoodDialog {
            val fragment = DetailFoodDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Called from the dialog's show listener with that dialog's interface, which must be a
         * BottomSheetDialog for the cast inside to succeed.
         */
        fun expandSheet(dialogInterface: DialogInterface?) {
            fullHeightSheet(dialogInterface)
        }

        // Stretches the bottom sheet to full height and opens it expanded
        private fun fullHeightSheet(dialogInterface: DialogInterface?) {
            val d = dialogInterface as BottomSheetDialog
            // design_bottom_sheet is the Material container that holds the fragment's view. The !!
            // below throws if the dialog has no such view.
            val sheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val lp = sheet?.layoutParams
            if (lp != null) lp.height = FrameLayout.LayoutParams.MATCH_PARENT
            // The height is set to MATCH_PARENT before expanding, so STATE_EXPANDED fills the
            // screen and does not stop at the content height.
            val bottomSheetBehavior = BottomSheetBehavior.from(sheet!!)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // A translucent status bar lets the full-height sheet reach behind the status bar area.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The listener runs on every show, so the sheet reopens expanded each time.
        dialog.setOnShowListener { Companion.expandSheet(it) }
        return dialog
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Without a context, no layout manager or adapter can be built, so nothing is bound.
        if (context == null) {
            return
        }
        // Recreated by the system (rotation, process restore) without setData: close the sheet.
        val data = data ?: return dismiss()

        // The LinearLayoutManager lists the rows vertically.
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@DetailFoodDialog.context)
        }

        view.findViewById<TextView>(R.id.tv_title).text = "${title}"

        view.findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data, selected)
        // The view argument of the click is passed on but not used by dismissOnClose.
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener{ dismissOnClose(this,it) }
    }

    /**
     * Stores values only. They reach the screen when onViewCreated runs, so calling this after the
     * view exists changes nothing shown.
     */
    fun setData(title: String, type: Int, list: List<Book>, selected: Book?) {
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }

    /**
     * Supplies the style from which BottomSheetDialogFragment builds its dialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * The inflated layout must contain list, tv_title and close_btn, which onViewCreated looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Call this after the fragment is attached. Otherwise onAttach replaces the listener set here.
     */
    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    private fun dismissOnClose(detailFoodDialog: DetailFoodDialog, view: View) {
        detailFoodDialog.dismiss()
    }

    /**
     * Binds every Book in data. The dialog-level field payment follows the last radio change,
     * while sendFood reads the choice of its own row.
     */
    inner class ItemAdapter(val data: List<Book>, val selected: Book?) : RecyclerView.Adapter<ViewHolder>() {
        /**
         * A new holder finds all of its child views once, so binding only fills and toggles them.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        /**
         * The click wrappers below ignore their view argument and pass the call to the private
         * methods that do the work.
         */
        fun onConfirmClick(dialog: DetailFoodDialog, place: Book, v: View) {
            confirmFood(dialog,place)
        }

        fun onFinishClick(dialog: DetailFoodDialog, place: Book, view: View) {
            finishFood(dialog,place)
        }

        fun onFinishConfirmed(dialog: DetailFoodDialog, place: Book, dialogInterface: DialogInterface, which: Int) {
            finishFoodConfirmed(dialog,place,dialogInterface,which)
        }

        fun onSendFoodClick(holder: ViewHolder, dialog: DetailFoodDialog, view: View) {
            sendFood(holder,dialog)
        }

        fun onSubmitVoucherClick(holder: ViewHolder, dialog: DetailFoodDialog, view: View) {
            submitVoucher(holder,dialog)
        }

        /**
         * Fills every view of one row from data[position]. A holder may be reused for another row,
         * so each visibility is set again here and is not left as it was.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.run {
                // Only the value "driver" takes the driver branch below. Any other value, null
                // included, gets the other branch.
                val driver = AppConstant.TYPESTORE.typeData
                val place = data.get(position)
                namepickup.text = place?.name_pickup
                namedest.text = place?.name_dest
                addpickup.text = place?.add_pickup
                adddest.text = place?.add_dest
                duration.text = place?.duration
                distance.text = place?.distance
                distancemeter.text = place?.distancemeter
                type.text = place?.type
                // Kotlin string concatenation turns a null part into the text "null", so a
                // receiver "R" with phone "P" shows "R (P)", and with no phone shows "R (null)".
                detailreceiver.text = place?.receiver + " (" + place?.phonereceiver + ")"
                typetext.text = getString(R.string.lbl_fee_food)
                balance.text = place?.balance
                goods.text = place?.name_goods
                fee.text = place?.fee
                receiver.text = place?.receiver
                phonereceiver.text = place?.phonereceiver
                nameweigth.text = place?.name_weigth
                namegoods.text = place?.name_goods
                latitude.text = place?.latitude
                longitude.text = place?.longitude
                invoice.text = place?.no_invoice
                status.text = place?.status
                id_store.text = place?.id_store
                methode.text = place?.payment
                // From API 24 the flag overload of fromHtml is used, and older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    statusorder.text = Html.fromHtml(place?.detailstat, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    statusorder.text = Html.fromHtml(place?.detailstat)
                }
                val dec = AppConstant.DECIMAL.decimalData
                // "No Decimal" runs prices through PriceFormatter, while any other setting appends
                // the raw string. Either way a null subtotal, totaldriver, discount or price throws on !!.
                if (dec == "No Decimal"){
                    subtotal.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(place?.subtotal!!)
                    totaldriver.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(place?.totaldriver!!)
                    discount.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(place?.discount!!)
                    price.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(place?.price!!)
                    price2.text = AppConstant.CURRENCY.currencyData + PriceFormatter.format(place?.price!!)
                }else{
                    subtotal.text = AppConstant.CURRENCY.currencyData + place?.subtotal!!
                    totaldriver.text = AppConstant.CURRENCY.currencyData + place?.totaldriver!!
                    discount.text = AppConstant.CURRENCY.currencyData + place?.discount!!
                    price.text = AppConstant.CURRENCY.currencyData + place?.price!!
                    price2.text = AppConstant.CURRENCY.currencyData + place?.price!!
                }

                // Registered before the check(R.id.rb_saldo) call below, so that call fires it and
                // payment starts as "saldo" with the balance text filled. The group is cleared
                // first, so a recycled holder that already had rb_saldo checked fires it too.
                job.clearCheck()
                job.setOnCheckedChangeListener { _, idRadio ->
                    when (idRadio) {
                        R.id.rb_cod -> {
                            run {
                                payment = "cod"
                                balancetext.text = "${getString(R.string.lbl_payment_cod)}"
                            }
                        }
                        R.id.rb_saldo -> {
                            run {
                                payment = "saldo"
                                if (dec == "No Decimal"){
                                    // With "No Decimal", the balance text is parsed as a number,
                                    // and text that does not parse shows as 0 and does not throw.
                                    val amount = place?.balance!!
                                    val balance = try {
                                        amount.toDouble()
                                    } catch (e: NumberFormatException) {
                                        0.0
                                    }
                                    // A balance of "12500" parses to 12500.0, formats as "12,500"
                                    // and is shown as "12.500" after the comma swap. Fractions are
                                    // rounded away by this pattern.
                                    val formatter: DecimalFormat = DecimalFormat("#,###,###")
                                    // thousands are separated by dots
                                    balancetext.text = getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + formatter.format(balance).replace(",", ".")
                                }else{
                                    balancetext.text = getString(R.string.lbl_your_balance) + ": " + AppConstant.CURRENCY.currencyData + place?.balance!!
                                }
                            }
                        }
                    }
                }

                job.check(R.id.rb_saldo)

                // Only an empty latitude hides the order button and payment choice. Any other,
                // null included, shows them again, since holders are recycled.
                if (place?.latitude == ""){
                    order.visibility = View.GONE
                    halpayment.visibility = View.GONE
                } else {
                    order.visibility = View.VISIBLE
                    halpayment.visibility = View.VISIBLE
                }

                // An empty invoice number hides both invoice and status. Any other value, null
                // included, shows them.
                if (place?.no_invoice == ""){
                    invoice.visibility = View.GONE
                    status.visibility = View.GONE
                } else {
                    invoice.visibility = View.VISIBLE
                    status.visibility = View.VISIBLE
                }

                // Shows the payment method only when payment is not the empty string.
                if (place?.payment == "") {
                    methode.visibility = View.GONE
                } else {
                    methode.visibility = View.VISIBLE
                }

                // Both "mart" and "service" use the store label. Any other type leaves name_type
                // holding whatever text it had before.
                if (place?.type == "food"){
                    name_type.text = getString(R.string.lbl_resto_name)
                }else if (place?.type == "mart"){
                    name_type.text = getString(R.string.lbl_store_name)
                }else if (place?.type == "health"){
                    name_type.text = getString(R.string.lbl_pharmacy_name)
                }else if (place?.type == "service"){
                    name_type.text = getString(R.string.lbl_store_name)
                }

                // Driver rows hide the voucher block. "process" and "in pickup" show confirm, "on
                // the way" shows finish, and "finish" hides both buttons.
                if (driver == "driver"){
                    if (place?.status == "process") {
                        confirm.visibility = View.VISIBLE
                        finish.visibility = View.GONE
                    }
                    if (place?.status == "in pickup") {
                        confirm.visibility = View.VISIBLE
                        finish.visibility = View.GONE
                    } else if (place?.status == "on the way") {
                        confirm.visibility = View.GONE
                        finish.visibility = View.VISIBLE
                    } else if (place?.status == "finish") {
                        finish.visibility = View.GONE
                        confirm.visibility = View.GONE
                    }
                    voucherdata?.visibility = View.GONE
                }else{
                    // Non-driver rows see the voucher block only for statuses other than the four
                    // listed. For the three active statuses the status detail is shown, and
                    // "service" rows also hide the distance block.
                    if (place?.status == "in pickup") {
                        voucherdata?.visibility = View.GONE
                        if (place?.type == "service"){
                            distancehide.visibility = View.GONE
                            detailstat.visibility = View.VISIBLE
                        }else{
                            distancehide.visibility = View.VISIBLE
                            detailstat.visibility = View.VISIBLE
                        }
                    } else if (place?.status == "on the way") {
                        voucherdata?.visibility = View.GONE
                        if (place?.type == "service"){
                            distancehide.visibility = View.GONE
                            detailstat.visibility = View.VISIBLE
                        }else{
                            distancehide.visibility = View.VISIBLE
                            detailstat.visibility = View.VISIBLE
                        }
                    } else if (place?.status == "finish") {
                        voucherdata?.visibility = View.GONE
                    }else if (place?.status == "process") {
                        voucherdata?.visibility = View.GONE
                        if (place?.type == "service"){
                            distancehide.visibility = View.GONE
                            detailstat.visibility = View.VISIBLE
                        }else{
                            distancehide.visibility = View.VISIBLE
                            detailstat.visibility = View.VISIBLE
                        }
                    } else {
                        voucherdata?.visibility = View.VISIBLE
                        if (place?.type == "service"){
                            distancehide.visibility = View.GONE
                            detailstat.visibility = View.GONE
                        }else{
                            distancehide.visibility = View.VISIBLE
                            detailstat.visibility = View.GONE
                        }
                    }
                    // Non-driver rows never show confirm or finish, whatever the status.
                    confirm.visibility = View.GONE
                    finish.visibility = View.GONE
                }

                // The discount block is hidden only for an empty discount. Its amount text was
                // already filled above.
                if (place?.discount == ""){
                    discounthide.visibility = View.GONE
                } else {
                    discounthide.visibility = View.VISIBLE
                }

                // These listeners are set on every bind and replace the earlier ones, so a
                // recycled holder acts on the Book at its current position.
                btnvoucher.setOnClickListener { onSubmitVoucherClick(holder,this@DetailFoodDialog,it) }
                confirm.setOnClickListener { onConfirmClick(this@DetailFoodDialog,place!!,it) }
                finish.setOnClickListener { onFinishClick(this@DetailFoodDialog,place!!,it) }
                order.setOnClickListener { onSendFoodClick(holder,this@DetailFoodDialog,it) }
                // The row container is made neither enabled nor clickable, so taps act only
                // through the buttons.
                wrapper?.isEnabled = false
                wrapper?.isClickable = false
            }
        }

        /**
         * The listener is told only after OK is pressed. Cancelling with back or a tap outside
         * closes the alert with no callback. The !! on no_invoice throws if the row has no invoice
         * number.
         */
        private fun confirmFood(dialog: DetailFoodDialog, place: Book) {
            val builder = AlertDialog.Builder(dialog.context)
            builder.setTitle("Info")
            builder.setMessage(dialog.getString(R.string.lbl_notif_confirm_button))
            builder.setCancelable(true)
            builder.setPositiveButton(
                "OK"
            ) { dialogInterface, which ->
                dialogInterface.dismiss()
                // The alert is closed first and the sheet last, so both are gone once the listener
                // has been told.
                dialog.mListener?.onConfirmFood(place.no_invoice!!)
                dialog.dismiss()
            }
            builder.show()
        }

        /**
         * Same OK-then-notify pattern as confirmFood, but the OK press goes through
         * onFinishConfirmed, which calls finishFoodConfirmed.
         */
        private fun finishFood(dialog: DetailFoodDialog, place: Book) {
            val builderfinish = AlertDialog.Builder(dialog.context)
            builderfinish.setTitle("Info")
            builderfinish.setMessage(dialog.getString(R.string.lbl_notif_finish_button))
            builderfinish.setCancelable(true)
            builderfinish.setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, which -> this.onFinishConfirmed(dialog,place,dialogInterface,which) })
            builderfinish.show()
        }

        /**
         * Runs only from the OK button of the finish alert. It closes the alert, sends the invoice
         * number and then closes the sheet.
         */
        private fun finishFoodConfirmed(dialog: DetailFoodDialog, place: Book, dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            dialog.mListener?.onFinishFood(place.no_invoice!!)
            dialog.dismiss()
        }

        /**
         * Reads the values back from the row's TextViews, so the listener gets the shown text.
         * Price, totaldriver and discount therefore carry the currency prefix and any formatting
         * from binding.
         */
        private fun sendFood(holder: ViewHolder, dialog: DetailFoodDialog) {
            val totaldriver = holder.totaldriver.text.toString()
            val id_store = holder.id_store.text.toString()
            val namepickup = holder.namepickup.text.toString()
            val namedest = holder.namedest.text.toString()
            val addpickup = holder.addpickup.text.toString()
            val adddest = holder.adddest.text.toString()
            val duration = holder.duration.text.toString()
            val distance = holder.distance.text.toString()
            val distancemeter = holder.distancemeter.text.toString()
            val price = holder.price.text.toString()
            val type = holder.type.text.toString()
            val receiver = holder.receiver.text.toString()
            val phonereceiver = holder.phonereceiver.text.toString()
            val nameweigth = holder.nameweigth.text.toString()
            val goods = holder.namegoods.text.toString()
            val fee = holder.fee.text.toString()
            val latitude = holder.latitude.text.toString()
            val longitude = holder.longitude.text.toString()
            val discount = holder.discount.text.toString()
            // checkedRadioButtonId is -1 when nothing is checked, and then the dialog-level
            // payment set by the last radio change is used.
            val pay = when (holder.job.checkedRadioButtonId) {
                R.id.rb_cod -> "cod"
                R.id.rb_saldo -> "saldo"
                else -> payment
            }
            // The sheet stays open here, unlike the voucher, confirm and finish paths.
            dialog.mListener?.onFood(totaldriver,id_store,namepickup,namedest,addpickup,adddest,duration,distance,distancemeter,price,type,receiver,phonereceiver,nameweigth,goods,fee,latitude,longitude,discount,pay!!)
        }

        /**
         * Collects the same shown values as sendFood, but leaves out discount and payment and adds
         * the voucher field.
         */
        private fun submitVoucher(holder: ViewHolder, dialog: DetailFoodDialog) {
            val totaldriver = holder.totaldriver.text.toString()
            val id_store = holder.id_store.text.toString()
            val namepickup = holder.namepickup.text.toString()
            val namedest = holder.namedest.text.toString()
            val addpickup = holder.addpickup.text.toString()
            val adddest = holder.adddest.text.toString()
            val duration = holder.duration.text.toString()
            val distance = holder.distance.text.toString()
            val distancemeter = holder.distancemeter.text.toString()
            val price = holder.price.text.toString()
            val type = holder.type.text.toString()
            val receiver = holder.receiver.text.toString()
            val phonereceiver = holder.phonereceiver.text.toString()
            val nameweigth = holder.nameweigth.text.toString()
            val goods = holder.namegoods.text.toString()
            val fee = holder.fee.text.toString()
            val latitude = holder.latitude.text.toString()
            val longitude = holder.longitude.text.toString()
            // The Editable belongs to the EditText, so the listener gets the field's live content,
            // not a copy of the text.
            val voucher = holder.voucher.text
            // Dismissed before the callback, so the sheet is gone before the voucher's answer shows it again.
            dialog.dismiss()
            dialog.mListener?.onVoucherFood(totaldriver,id_store,namepickup,namedest,addpickup,adddest,duration,distance,distancemeter,price,type,receiver,phonereceiver,nameweigth,goods,fee,latitude,longitude,voucher)
        }

        /**
         * One row per Book in the list given to the adapter.
         */
        override fun getItemCount(): Int {
            return data.size
        }

    }

    /**
     * Each holder inflates item_detail_food without attaching it, because the RecyclerView adds
     * the row itself.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_food, parent, false)) {
        /**
         * The non-null fields throw at construction if their id is missing from item_detail_food.
         * Only wrapper and voucherdata are nullable and allow a missing view.
         */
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
        internal val price2: TextView = itemView.findViewById(R.id.tv_price2)
        internal val subtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
        internal val balance: TextView = itemView.findViewById(R.id.tv_balance)
        internal val balancetext: TextView = itemView.findViewById(R.id.tv_balancetext)
        internal val detailreceiver: TextView = itemView.findViewById(R.id.tv_detail_receiver)
        internal val goods: TextView = itemView.findViewById(R.id.tv_goods)
        internal val fee: TextView = itemView.findViewById(R.id.tv_fee)
        internal val receiver: TextView = itemView.findViewById(R.id.tv_receiver)
        internal val phonereceiver: TextView = itemView.findViewById(R.id.tv_phonereceiver)
        internal val nameweigth: TextView = itemView.findViewById(R.id.tv_weight)
        internal val namegoods: TextView = itemView.findViewById(R.id.tv_goods)
        internal val order: LinearLayout = itemView.findViewById(R.id.btn_order)
        internal val halpayment: LinearLayout = itemView.findViewById(R.id.ll_payment)
        internal val confirm: LinearLayout = itemView.findViewById(R.id.btn_confirm)
        internal val finish: LinearLayout = itemView.findViewById(R.id.btn_finish)
        internal val latitude: TextView = itemView.findViewById(R.id.tv_latitude)
        internal val longitude: TextView = itemView.findViewById(R.id.tv_longitude)
        internal val invoice: TextView = itemView.findViewById(R.id.tv_invoice)
        internal val status: TextView = itemView.findViewById(R.id.tv_status)
        internal val wrapper: LinearLayout? = itemView.findViewById(R.id.ll_wrapper)
        internal val voucher: EditText = itemView.findViewById(R.id.et_voucher)
        internal val btnvoucher: ImageView = itemView.findViewById(R.id.btn_voucher)
        internal val voucherdata: LinearLayout? = itemView.findViewById(R.id.ll_voucher)
        internal val discount : TextView = itemView.findViewById(R.id.tv_discount)
        internal val discounthide: LinearLayout = itemView.findViewById(R.id.ll_discount)
        internal val distancehide: LinearLayout = itemView.findViewById(R.id.ll_distance)
        internal val detailstat: LinearLayout = itemView.findViewById(R.id.ll_detailstat)
        internal val statusorder: TextView = itemView.findViewById(R.id.tv_statusorder)
        internal val id_store: TextView = itemView.findViewById(R.id.tv_id_store)
        internal val totaldriver: TextView = itemView.findViewById(R.id.tv_totaldriver)
        internal val job: RadioGroup = itemView.findViewById(R.id.rg_job)
        internal val name_type: TextView = itemView.findViewById(R.id.tv_name_type)
        internal val methode: TextView = itemView.findViewById(R.id.tv_methode)
        internal val methodehide: LinearLayout = itemView.findViewById(R.id.ll_methode)
    }

    /**
     * Implemented by the host or parent fragment, or passed to setListener. There are four
     * callbacks, one for each row action.
     */
    interface Listener {
        /**
         * Gets the voucher as an Editable and not as a String. The sheet is already dismissed when
         * this is called.
         */
        fun onVoucherFood(totalDriver: String,idStore: String, namePickup: String, nameDest: String, addPickup: String, addDest: String, duration: String, distance: String, distanceMeter: String, price: String, type: String, receiver: String, phoneReceiver: String, nameWeight: String, nameGoods: String, fee: String, latitude: String, longitude: String, voucher: Editable)
        /**
         * Values arrive as the shown text, currency prefixes included. payment is "cod", "saldo"
         * or the dialog-level fallback.
         */
        fun onFood(totalDriver: String,idStore: String, namePickup: String, nameDest: String, addPickup: String, addDest: String, duration: String, distance: String, distanceMeter: String, price: String, type: String, receiver: String, phoneReceiver: String, nameWeight: String, nameGoods: String, fee: String, latitude: String, longitude: String, discount: String, payment: String)
        /**
         * Both invoice callbacks are called only after the user presses OK in the confirmation
         * alert.
         */
        fun onConfirmFood(noinvoice: String)
        fun onFinishFood(noinvoice: String)
    }
}
