/*
 * Shows the line items of a transaction detail as rows in a RecyclerView, one row per
 * DetailTransaction.Data. setItems appends to a private backing list and announces only the
 * inserted range, while clearAdapter empties the list. The inner ViewHolder formats the name, unit
 * price, quantity, note and subtotal, and hides the divider on the last row. Because setItems
 * appends, a caller that wants to replace the contents must call clearAdapter first, or the rows
 * pile up.
 */
package id.garnotor.android.feature.topup.data

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.ui.ext.htmlText
import id.garnotor.android.utils.AppConstant

import java.text.DecimalFormat

class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list: only setItems and clearAdapter change it, and getItemCount reports its size.
     */
    private val listProduct = mutableListOf<DetailTransaction.Data>()

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever makes this adapter's ViewHolder, so the type check passes
        // for every row it creates.
        if (holder is ViewHolder) {
            val itemTransaction = listProduct[position]
            holder.bindData(itemTransaction, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_transaction, parent, false))
    }

    fun setItems(items: MutableList<DetailTransaction.Data>?) {
        // The old size is read before addAll so the announced range starts at the old end: with 3
        // rows and 2 new items, positions 3 and 4 are reported as inserted.
        val cur = itemCount
        if (items != null) listProduct.addAll(items)
        // A null list adds nothing and reports a zero-length insert.
        notifyItemRangeInserted(cur, items?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val countTv = view.findViewById<TextView>(R.id.tv_count)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)
        private val subtotalTv = view.findViewById<TextView>(R.id.tv_subtotal)
        private val noteTv = view.findViewById<TextView>(R.id.tv_note)
        private val line = view.findViewById<View>(R.id.line)

        @SuppressLint("SetTextI18n")
        fun bindData(data: DetailTransaction.Data, position: Int) {
            val decimal = AppConstant.DECIMAL.getDecimalData()

            nameTv.htmlText(data.name_product.toString())
            // Only the "No Decimal" setting reformats the unit price; any other setting shows the
            // raw price string after "@".
            if (decimal == "No Decimal") {
                val myPattern = "#,###,###"
                val formatter = DecimalFormat(myPattern)
                // An unparseable price shows as 0. The pattern has no fraction digits, so 12500.6
                // prints as 12,501 and then as "@12.501".
                var amount = 0.0
                try {
                    amount = data.price!!.toDouble()
                } catch (e: NumberFormatException) {
                    amount = 0.0
                }
                // Turns comma grouping into dots, e.g. 12500 becomes "12,500" and then "@12.500"
                // when the locale groups with commas.
                priceTv.text = "@" + formatter.format(amount).replace(",", ".")
            } else {
                priceTv.text = "@" + data.price!!
            }

            // Shows the quantity with a trailing x, e.g. "2x".
            countTv.text = data.amount!! + "x"
            noteTv.text = data.note

            val myPattern = "#,###,###"
            val formatter = DecimalFormat(myPattern)

            var amount = 0.0
            try {
                amount = data.totalprice!!.toDouble()
            } catch (e: NumberFormatException) {
                amount = 0.0
            }

            // The subtotal is always whole-number grouped and prefixed with the currency setting,
            // whatever the decimal setting is.
            subtotalTv.text = AppConstant.CURRENCY.getCurrencyData() + formatter.format(amount).replace(",", ".")

            // Reset to visible first because holders are recycled, and a holder last used for the
            // final row would otherwise keep its divider hidden.
            line.visibility = View.VISIBLE
            if (position == itemCount - 1) line.visibility = View.GONE
        }
    }
}
