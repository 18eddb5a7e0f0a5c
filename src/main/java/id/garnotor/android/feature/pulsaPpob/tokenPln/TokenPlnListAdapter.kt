/*
 * Shows PulsaPpob products as RecyclerView rows and passes the tapped product to an optional
 * callback. Items are only appended through setItems or wiped with clearAdapter. Each bind fills a
 * recycled row with the name, a formatted price, a stock label and an image loaded by Glide.
 */
package id.garnotor.android.feature.pulsaPpob.tokenPln

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp


import id.garnotor.android.utils.TextColorUtil

import java.text.DecimalFormat
import java.text.NumberFormat

class TokenPlnListAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct: MutableList<PulsaPpob> = mutableListOf()
    /**
     * While this is null, row taps do nothing.
     */
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(item: PulsaPpob)
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder){
            holder.bindData(data = listProduct[position],position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_productppob, parent, false)
        )

    }
    fun setItems(list: List<PulsaPpob>?) {
        // This is the index where new rows start: with 5 rows and 3 new items it notifies start 5
        // with count 3, and a null list notifies a count of 0.
        val first=itemCount
        list?.let{listProduct.addAll(it)}
        notifyItemRangeInserted(first,list?.size ?: 0)
    }


    override fun getItemCount(): Int = listProduct.size

    @SuppressLint("SetTextI18n")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_price)
        private val stockTv: TextView = itemView.findViewById(R.id.tv_stok)
        private val infoTv: TextView = itemView.findViewById(R.id.tv_info)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: PulsaPpob,position: Int) {
            nameTv.text = data.product_name.toString()
            var desc = data.desc
            if (desc != null && desc.isNotEmpty()) {
                desc.trim()
            }
            // The pattern has no fraction digits, so amounts are rounded to whole numbers. For
            // example, 15000 formats as 15,000 in a comma-grouping default locale, and the swap
            // below turns that into 15.000.
            val formatter: NumberFormat = DecimalFormat("#,###,###")

            var s = ""
            var amount =0.0
            try {
                // A price that does not parse as a number leaves amount at 0.0, so the row shows
                // 0.
                amount = data.price!!.toDouble()
            } catch (e: NumberFormatException) {
            }
            s = formatter.format(amount)
            s = s.replace(",".toRegex(), ".")
            priceTv.text = "${AppConstant.CURRENCY.getCurrencyData()}$s"
            // The stock label appears whenever buyer_product_status is anything but exactly
            // "true", and its text comes from seller_product_status.
            if (data.buyer_product_status != "true") {
                stockTv.setVisibility(View.VISIBLE)
                // Plain string order picks the colour: "unavailable" sorts after "true" and gets
                // colorPrimaryLight, while "false" sorts before it and gets vermillion.
                if (data.buyer_product_status!!.compareTo("true") > 0) {
                    stockTv.text = data.seller_product_status!!
                    TextColorUtil.setTextColor(itemView,R.color.colorPrimaryLight,stockTv)
                } else {
                    stockTv.text = data.seller_product_status!!
                    TextColorUtil.setTextColor(itemView,R.color.vermillion,stockTv)
                }

            } else {
                // Hiding the label on recycled rows stops one left over from an earlier item from
                // showing.
                stockTv.setVisibility(View.GONE)
            }
            // Both branches apply the same centre crop and 8-pixel corner rounding. With no image
            // URL the logo is drawn; otherwise the logo stands in while loading and on failure.
            if (data.gbr == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.gbr)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            }
            // The listener is set again on every bind so that a recycled row reports the item it
            // now shows.
            itemView.setOnClickListener { view ->
                onRowClick(this@TokenPlnListAdapter, data, view)
            }

        }

        private fun onRowClick(
            adapter: TokenPlnListAdapter,
            ppob: PulsaPpob,
            view: View
        ) {
            // callback and adapter.callback are the same field here, because the holder is an
            // inner class of that adapter.
            callback?.let { adapter.callback?.onClick(ppob) }
        }
    }
}
