/*
 * Shows a transaction history list in a RecyclerView that mixes date header rows and transaction
 * rows, picking the row kind from each Transaction's type field. Callers add rows with setItems,
 * which appends, and wipe them with clearAdapter. One ViewHolder class serves both layouts, and
 * bindData branches on the view type. Amounts are formatted according to the AppConstant decimal
 * setting and prefixed with its currency string. Transaction rows also get an order-type icon and
 * a status colour, and a tap on one passes its Transaction to the callback registered through
 * setCallback.
 */
package id.garnotor.android.feature.history.transaction

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.glide.GlideApp

import java.text.DecimalFormat

class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list owned by the adapter; every position the RecyclerView asks for indexes into it
     * directly.
     */
    private val listProduct: MutableList<Transaction> = mutableListOf()
    
    /**
     * Stays null until setCallback is called; while it is null, taps on rows do nothing.
     */
    private var callback: ItemClickCallback? = null
    /**
     * Any type other than exactly "header", including null, maps to DATA.
     */
    private val HEADER = 1
    private val DATA = 2

    fun getCallback(): ItemClickCallback? = callback

    fun setCallback(callback: ItemClickCallback?) {
        this.callback = callback
    }

    /**
     * A full notifyDataSetChanged is needed here because every row is removed at once.
     */
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Putting the literal first keeps the comparison safe when type is null.
        return if ("header" == listProduct[position].type) {
            HEADER
        } else {
            DATA
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // onCreateViewHolder only ever returns ViewHolder, so every position passes this check;
        // the view type is recomputed from the position.
        if (holder is ViewHolder) {
            val scheduleData = listProduct[i]
            holder.bindData(scheduleData, i, getItemViewType(i))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both layouts share one holder class, and findViewById gives null for any id missing from
        // the inflated layout, so each branch of bindData must only touch views from its own
        // layout.
        val view: View = if (viewType == HEADER) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_history_header, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_history_transaction, parent, false)
        }
        return ViewHolder(view)
    }

    fun setItems(list: List<Transaction>?) {
        // The old size is taken before adding, so the inserted range starts at the previous end: 5
        // rows plus a list of 3 notifies (5, 3). A null list notifies a range of 0.
        val lastSize = itemCount
        
        list?.let { listProduct.addAll(list) }
        
        notifyItemRangeInserted(lastSize, itemCount - lastSize)
    }

    /**
     * An inner class, so it can read HEADER and reach the enclosing adapter for click dispatch.
     */
    inner class ViewHolder : RecyclerView.ViewHolder {
        private val headerDateTv = itemView.findViewById<TextView>(R.id.tv_header_date)
        private val headerTotalTv = itemView.findViewById<TextView>(R.id.tv_header_total)
        private val photoIv = itemView.findViewById<ImageView>(R.id.iv_photo)
        private val idTv = itemView.findViewById<TextView>(R.id.tv_id)
        private val totalTv = itemView.findViewById<TextView>(R.id.tv_total)
        private val methodTv = itemView.findViewById<TextView>(R.id.tv_method)
        private val tableTv = itemView.findViewById<TextView>(R.id.tv_table)
        private val statusTv = itemView.findViewById<TextView>(R.id.tv_status)

        constructor(view: View): super(view)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Transaction, position: Int, viewType: Int) {
            // Read on every bind, so a changed decimal setting shows up as rows rebind.
            val currencyDecimal = AppConstant.DECIMAL.decimalData

            if (HEADER == viewType) {

                // Header rows must carry a non-null date in yyyy-MM-dd form; it is shown as, for
                // example, a weekday, day, full month and year.
                headerDateTv.text = Helper.getDateFormat(
                    itemView.context,
                    data.date!!,
                    "yyyy-MM-dd",
                    "EEE, dd MMMM yyyy"
                )

                if ("No Decimal" == currencyDecimal) {
                    // Whole-number amount with grouped thousands
                    val formatter = DecimalFormat("#,###,###")
                    var amount: Double

                    try {
                        // A null totalorder throws here and is not caught; only text that fails to
                        // parse as a number falls back to 0.0.
                        amount = data.totalorder!!.toDouble()
                    } catch (nfe: NumberFormatException) {
                        amount = 0.0
                    }
                    // DecimalFormat rounds half-even with no fraction digits, so "1234.5" becomes
                    // 1234, shown with grouped thousands.
                    val decimalTotal = formatter.format(amount)

                    var lastPrice = ""

                    // Splitting on commas, joining with dots, then turning the dots back into
                    // commas always yields comma grouping. With an English locale, "1,234,567"
                    // becomes "1.234.567." and then "1,234,567". If the locale groups with dots,
                    // "1.234.567" stays whole and comes out the same.
                    val splitParentPrice = decimalTotal.split(",").toTypedArray()
                    for (i in splitParentPrice.indices) {
                        lastPrice += splitParentPrice[i].toString() + "."
                    }

                    var amountdata = lastPrice.substring(0, lastPrice.length - 1).replace(".", ",")
                    headerTotalTv.text = AppConstant.CURRENCY.currencyData + amountdata
                } else {
                    // With any other decimal setting, the raw totalorder text is shown without
                    // formatting.
                    headerTotalTv.text = AppConstant.CURRENCY.currencyData + data.totalorder!!
                }
            } else {

                // Transaction row: same amount formatting as the header, plus the invoice number,
                // payment, status, table, icon and click handling.
                idTv.text = data.no_invoice
                if ("No Decimal" == currencyDecimal) {
                    // Whole-number amount with grouped thousands
                    val formatter = DecimalFormat("#,###,###")
                    var amount: Double

                    try {
                        // Same rule as the header branch: a null total throws, and a non-numeric
                        // total shows as 0.
                        amount = data.totalorder!!.toDouble()
                    } catch (nfe: NumberFormatException) {
                        amount = 0.0
                    }
                    val decimalTotal = formatter.format(amount)

                    var lastPrice = ""

                    val splitParentPrice = decimalTotal.split(",").toTypedArray()
                    for (i in splitParentPrice.indices) {
                        lastPrice += splitParentPrice[i].toString() + "."
                    }

                    var amountdata = lastPrice.substring(0, lastPrice.length - 1).replace(".", ",")
                    totalTv.text = AppConstant.CURRENCY.currencyData + amountdata
                } else {
                    totalTv.text = AppConstant.CURRENCY.currencyData + data.totalorder!!
                }

                methodTv.text = data.payment

                statusTv.text = data.status
                tableTv.text = data.name_table

                // The order string selects the icon, and any other value, including null, falls
                // back to ic_cash. logo_bulat is shown if a load fails, and RoundedCorners takes a
                // radius in pixels.
                if ("motorbike" == data.order){
                    GlideApp.with(itemView.context)
                        .load(R.drawable.ic_ridelitle)
                        .error(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(photoIv)
                }else if ("food" == data.order){
                    GlideApp.with(itemView.context)
                        .load(R.drawable.ic_foodhome)
                        .error(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(photoIv)
                }else if ("car" == data.order){
                    GlideApp.with(itemView.context)
                        .load(R.drawable.ic_carhome)
                        .error(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(photoIv)
                }else if ("send" == data.order){
                    GlideApp.with(itemView.context)
                        .load(R.drawable.ic_sendhome)
                        .error(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(photoIv)
                }else {
                    GlideApp.with(itemView.context)
                        .load(R.drawable.ic_cash)
                        .error(R.drawable.logo_bulat)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .into(photoIv)
                }

                // Every branch sets both text colour and background because holders are recycled:
                // a row that last showed a cancelled status would otherwise keep its styling.
                // Pending and process share one style, cancel and not present share another, and
                // on the way and check in share a third. Finish has its own, and any other status
                // gets the success style.
                if ("pending" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_credit_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)

                }else if ("process" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_credit_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)

                }  else if ("finish" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_finish_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_finish)

                } else if ("cancel" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_cancel_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)

                } else if ("not present" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_cancel_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)

                } else if ("on the way" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_debt_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)

                } else if ("check in" == data.status) {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_debt_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)

                } else {

                    statusTv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.status_success_text
                        )
                    )

                    statusTv.background =
                        ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_success)

                }

                // The listener is rebound on each bind, so a recycled holder reports its current
                // Transaction. Header holders are only reused for header rows and never get a
                // listener.
                itemView.setOnClickListener{onItemClick(this@TransactionAdapter, data, it)}
            }
        }

        /**
         * The callback is looked up when the tap happens, so it can be set or replaced after rows
         * are bound.
         */
        fun onItemClick(adapter: TransactionAdapter, data: Transaction, it: View?) {
            adapter.getCallback()?.onClick(data)
        }
    }

    /**
     * Implemented by the screen hosting the list to react to a tapped transaction row.
     */
    interface ItemClickCallback {
        fun onClick(data: Transaction)
    }
}
