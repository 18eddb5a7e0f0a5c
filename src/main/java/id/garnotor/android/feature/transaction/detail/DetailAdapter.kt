/*
 * Lists the line items of one transaction, showing product name, quantity, unit price, subtotal
 * and note, with a divider under every row except the last. Rows are appended with setItems and
 * cleared with clearAdapter. Each bind reads the decimal setting and the currency prefix from
 * AppConstant, so a changed setting shows up in rows bound afterwards.
 */
package id.garnotor.android.feature.transaction.detail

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
import java.util.ArrayList

class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = ArrayList<DetailTransaction.Data>()

    fun setItems(list: List<DetailTransaction.Data>?) {
        // The old size is taken first so the insert notification starts where the new rows begin;
        // a null list reports 0 inserted rows.
        val initPos = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(initPos, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_transaction, parent, false)
        )
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data, position)
            }
        }
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val countTv: TextView = view.findViewById(R.id.tv_count)
        private val priceTv: TextView = view.findViewById(R.id.tv_price)
        private val subtotalTv: TextView = view.findViewById(R.id.tv_subtotal)
        private val noteTv: TextView = view.findViewById(R.id.tv_note)
        private val line: View = view.findViewById(R.id.line)

        @SuppressLint("SetTextI18n")
        fun bindData(data: DetailTransaction.Data, position: Int) {
            val decimalData = AppConstant.DECIMAL.decimalData
            nameTv.htmlText(data.name_product.toString())
            // With "No Decimal", the price is parsed and grouped, e.g. "12500" is formatted as
            // 12,500, its commas become dots, and the text is "@12.500".
            if (decimalData == "No Decimal") {
                // Only a NumberFormatException is turned into 0.0, so unparsable text shows "@0".
                val price = try {
                    data.price!!.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                // amounts are grouped by thousands with dots
                priceTv.text = "@" + DecimalFormat("#,###,###").format(price).replace(",", ".")
            } else {
                // Otherwise the price string is shown unchanged after the "@".
                priceTv.text = "@${data.price!!}"
            }
            // The amount is shown with an "x" suffix, e.g. 3 becomes "3x".
            countTv.text = "${data.amount!!}x"
            noteTv.text = data.note

            // The subtotal is always grouped, whatever the decimal setting, with the same 0.0
            // fallback, e.g. "25000" becomes the currency prefix followed by 25.000.
            val totalPrice = try {
                data.totalprice!!.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            subtotalTv.text = AppConstant.CURRENCY.currencyData +
                    DecimalFormat("#,###,###").format(totalPrice).replace(",", ".")

            // The divider is made visible first because a recycled holder may still have it hidden
            // from when it was the last row.
            line.visibility = View.VISIBLE
            // itemCount is the adapter's current size, read through the inner class.
            if (position == itemCount - 1)
                line.visibility = View.GONE
        }
    }
}
