/*
 * Shows a transaction history list in a RecyclerView with two kinds of row: date header rows,
 * whose type field is "header", and transaction rows. setItems appends rows and notifies only the
 * new range, and clearAdapter empties the list before a fresh load. getItemViewType picks the
 * layout that onCreateViewHolder inflates, and the one ViewHolder class fills either the header
 * views or the row views from the same Transaction. Amounts are formatted according to
 * AppConstant.DECIMAL and prefixed with AppConstant.CURRENCY, and a tap on a transaction row
 * reports that row through callback.
 */
package id.garnotor.android.feature.balanceHistory.transaction

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.glide.GlideApp

class TransactionAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Backing list in display order; header and transaction rows share it, so one position indexes
     * both kinds.
     */
    private val listProduct: MutableList<Transaction> = mutableListOf()
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and bindData.
     */
    private val HEADER = 1
    private val DATA = 2

    /**
     * Receives taps on transaction rows only; while it is null, taps do nothing.
     */
    var callback: ItemClickCallback? = null

    @SuppressLint("NotifyDataSetChanged")
    fun clearAdapter() {
        // Every row is removed at once, so a full change notice follows instead of a ranged one.
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than exactly "header", including null, gives a transaction row.
        return if ("header" == listProduct[position].type) HEADER else DATA
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            // The view type is passed so the single holder class knows which set of views to fill.
            holder.bindData(data, position, getItemViewType(position))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = when (viewType) {
            HEADER -> {
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_list_history_header,
                    parent,
                    false
                )
            }
            else -> LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_history_balance,
                parent,
                false
            )
        }
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<Transaction>?) {
        // The old size is read before adding so the insert notice starts where the new rows begin;
        // for example, 10 rows plus 5 notifies positions 10 to 14.
        val position = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        // A null list adds nothing and notifies a range of zero length.
        notifyItemRangeInserted(position, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        /**
         * bindData touches this header pair only for HEADER rows and the four views below only for
         * transaction rows.
         */
        private val headerDateTv = view.findViewById<TextView>(R.id.tv_header_date)
        private val headerTotalTv = view.findViewById<TextView>(R.id.tv_header_total)

        private val photoIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val idTv = view.findViewById<TextView>(R.id.tv_id)
        private val totalTv = view.findViewById<TextView>(R.id.tv_total)
        private val statusTv = view.findViewById<TextView>(R.id.tv_status)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Transaction, position: Int, viewType: Int) {
            val decimalSet:String = AppConstant.DECIMAL.decimalData

            if (HEADER == viewType) {
                // The date must be non-null; the helper converts it from yyyy-MM-dd to the EEE, dd
                // MMMM yyyy pattern.
                headerDateTv.text = Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")
                // In No Decimal mode the amount is parsed and regrouped; in any other mode
                // totalorder is shown as received after the currency prefix.
                if(decimalSet == "No Decimal"){
                    // whole amount with dots between thousands; unparsable amounts show as 0
                    val formatter = java.text.DecimalFormat("#,###,###")
                    val amount = try {
                        data.totalorder!!.toDouble()
                    } catch (e: NumberFormatException) {
                        0.0
                    }
                    // The pattern has no fraction digits, so 12345.6 rounds to 12,346 where the
                    // default locale groups with commas, then becomes 12.346.
                    headerTotalTv.text = AppConstant.CURRENCY.currencyData+formatter.format(amount).replace(",", ".")
                } else {
                    headerTotalTv.text = AppConstant.CURRENCY.currencyData + data.totalorder!!
                }
            } else {
                idTv.text = data.no_invoice
                if(decimalSet == "No Decimal"){
                    // An order of "0" gets a leading minus before the currency; any other value is
                    // shown without a sign.
                    if(data.order == "0") {
                        val formatter = java.text.DecimalFormat("#,###,###")
                        val amount = try {
                            data.totalorder!!.toDouble()
                        } catch (e: NumberFormatException) {
                            0.0
                        }
                        totalTv.text = "-"+AppConstant.CURRENCY.currencyData+formatter.format(amount).replace(",", ".")
                    } else {
                        val formatter = java.text.DecimalFormat("#,###,###")
                        val amount = try {
                            data.totalorder!!.toDouble()
                        } catch (e: NumberFormatException) {
                            0.0
                        }
                        totalTv.text = AppConstant.CURRENCY.currencyData+formatter.format(amount).replace(",", ".")
                    }
                } else {
                    if(data.order == "0") {
                        totalTv.text = "-"+AppConstant.CURRENCY.currencyData + data.totalorder!!
                    } else {
                        totalTv.text = AppConstant.CURRENCY.currencyData + data.totalorder!!
                    }
                }
                // The status text both labels the row and, below, selects its icon.
                statusTv.text = data.status

                // The cash icon is the default for any status not matched below.
                var resId = R.drawable.ic_cash
                when {
                    "motorbike" == data.status -> {
                        resId = R.drawable.ic_ridelitle
                    }
                    "food" == data.status -> {
                        resId = R.drawable.ic_foodhome
                    }
                    "car" == data.status -> {
                        resId = R.drawable.ic_carhome
                    }
                    "send" == data.status -> {
                        resId = R.drawable.ic_sendhome
                    }
                }
                // Glide loads the local drawable, falls back to logo_bulat on error, and applies a
                // center crop with 8-pixel rounded corners.
                GlideApp.with(itemView.context)
                    .load(resId)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(photoIv)

                // The text colour follows order: "0", "1" and every other value, including null,
                // each get their own colour.
                if ("0" == data.order) {
                    totalTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                } else if ("1" == data.order) {
                    totalTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.bg_header_success))
                } else {
                    totalTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                }

                // The listener is set on every bind so a recycled view reports the Transaction it
                // currently shows.
                itemView.setOnClickListener {
                    this@TransactionAdapter.callback?.onClick(data)
                }
            }
        }

    }

    interface ItemClickCallback {
        fun onClick(data: Transaction)
    }

}
