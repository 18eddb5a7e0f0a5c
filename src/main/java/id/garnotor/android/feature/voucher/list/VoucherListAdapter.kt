/*
 * RecyclerView adapter that renders discount vouchers from its own list. setItems appends to that
 * list and clearAdapter empties it. Each row shows the name, note and code, an expiry date
 * converted from yyyy-MM-dd to a day, full month name and year, and the minimum order and nominal
 * amounts prefixed with the app currency. Tapping the code text passes that row's Discount to the
 * optional callback.
 */
package id.garnotor.android.feature.voucher.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.utils.PriceFormatter
import id.garnotor.android.R
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.utils.AppConstant
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoucherListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickCallback {
        fun onClick(data: Discount)
    }

    /**
     * While this is null, taps on a code are ignored.
     */
    var callback: ItemClickCallback? = null

    private val listProduct: MutableList<Discount> = ArrayList()

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = listProduct.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns this inner ViewHolder, so the type check always passes
        // here.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_voucher, parent, false)
        return ViewHolder(view)
    }

    fun setItems(list: List<Discount>?) {
        // The old count is captured so that only the new range is announced. For example, 5
        // existing rows plus 3 new ones gives notifyItemRangeInserted(5, 3). A null list throws at
        // the !! below.
        val oldItemCount = itemCount
        listProduct.addAll(list!!)
        notifyItemRangeInserted(oldItemCount, list.size)
    }

    inner class ViewHolder(parent: View): RecyclerView.ViewHolder(parent) {

        private val nameTv = parent.findViewById<TextView>(R.id.tv_name)
        private val desTv = parent.findViewById<TextView>(R.id.tv_detail)
        private val minimalTv = parent.findViewById<TextView>(R.id.et_minimal)
        private val maxdiscountTv = parent.findViewById<TextView>(R.id.et_max_discount)
        private val dateTv = parent.findViewById<TextView>(R.id.et_date)
        private val codeTv = parent.findViewById<TextView>(R.id.et_code)

        fun handleItemClick(adapter: VoucherListAdapter, data: Discount, view: View) {
            adapter.callback?.let {
                it.onClick(data)
            }
        }

        /**
         * Fills one row from a Discount. The date, min_order and nominal fields must be non-null,
         * or the !! assertions throw.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(data: Discount, position: Int) {

            val currency = AppConstant.CURRENCY
            val decimal = AppConstant.DECIMAL

            nameTv.text = data.name_discount.toString()
            desTv.text = data.note.toString()
            codeTv.text = data.code.toString()
            val input =   data.date!!
            // The source pattern uses the device's default locale, and the target pattern formats
            // month names with an English locale.
            val originalFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            val targetFormat: DateFormat = SimpleDateFormat("dd MMMM yyyy",  Locale("en","EN"))
            var date: Date? = null
            var formattedDate: String? = null
            // If parsing fails, the stack trace is printed and formattedDate stays null, so the
            // label reads "Expired Date: null".
            try {
                date = originalFormat.parse(input)
                formattedDate = targetFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            dateTv.text = "Expired Date: " + formattedDate

            // Only the exact setting "No Decimal" goes through PriceFormatter with a space
            // after the symbol; any other value appends the raw number. Both branches need
            // min_order and nominal non-null.
            if (decimal.getDecimalData() == "No Decimal"){
                minimalTv.text = currency.getCurrencyData() + " " + PriceFormatter.format(data.min_order!!)
                maxdiscountTv.text = currency.getCurrencyData() + " " + PriceFormatter.format(data.nominal!!)
            } else {
                minimalTv.text = currency.getCurrencyData() + data.min_order!!
                maxdiscountTv.text = currency.getCurrencyData() + data.nominal!!

            }

            // The listener is set again on every bind, so a recycled holder always reports the
            // Discount it is currently showing.
            codeTv.setOnClickListener { handleItemClick(this@VoucherListAdapter, data, it) }

        }
    }

}
