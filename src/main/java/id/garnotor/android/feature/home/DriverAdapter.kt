/*
 * Shows orders as list rows with description, status, a currency amount and a round photo, and
 * reports a tapped row's Order to an optional callback. setItems only appends and clearAdapter
 * empties the list, each with its own change notification, so replacing the contents takes a clear
 * followed by a set.
 */
package id.garnotor.android.feature.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import id.garnotor.android.R
import id.garnotor.android.models.order.Order
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp

import java.text.DecimalFormat

class DriverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val listProduct = ArrayList<Order>()
    /**
     * While this is null, taps do nothing.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DriverAdapter.ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_history_order_home, parent, false)
        return ViewHolder(view)
    }

    /**
     * Appends and notifies only the new range. With 3 rows and 2 new items, positions 3 to 4 are
     * inserted. Null data adds nothing and notifies a range of 0.
     */
    fun setItems(data: List<Order>?) {
        val OldSize = itemCount
        data?.let {
            listProduct.addAll(it)
        }
        notifyItemRangeInserted(OldSize, data?.size ?: 0)
    }

    override fun getItemCount(): Int = listProduct.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val totalTv = view.findViewById<TextView>(R.id.tv_total)
        private val routeTv = view.findViewById<TextView>(R.id.tv_table)
        private val statusTv = view.findViewById<TextView>(R.id.tv_status)
        private val photoIv = view.findViewById<ImageView>(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Order, position : Int){
            // Rounds to a whole number and groups digits by three, and commas are then turned into
            // dots, so 1234567.6 is shown as 1.234.568.
            val formatter = DecimalFormat("#,###,###")
            var amount = 0.0
            var decimal = AppConstant.DECIMAL.decimalData

            routeTv.text = data.desc.toString()
            statusTv.text = data.status.toString()

            // Only the "No Decimal" setting parses and formats the amount. Any other setting shows
            // the raw detail text after the currency prefix. Both branches need detail to be
            // non-null.
            if (decimal == "No Decimal"){
                try {
                    amount = data.detail!!.toDouble()
                }catch (e:NumberFormatException){
                    // not a number: the amount stays 0
                }
                totalTv.text = AppConstant.CURRENCY.currencyData + formatter.format(amount).toString().replace(",",".")
            }else{
                totalTv.text = AppConstant.CURRENCY.currencyData + data.detail!!
            }

            // Crops to fill the view first, then clips to a circle. A failed load shows
            // logo_bulat.
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.logo_bulat)
                .transform(CenterCrop(), CircleCrop())
                .into(photoIv)

            // The callback is read at click time, so one set after binding still receives taps.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }
    interface ItemClickCallback {
        fun onClick(order: Order)
    }
}
