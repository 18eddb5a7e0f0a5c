/*
 * Backs the product list. Rows are appended through setItems and dropped all at once by
 * clearAdapter. Each row shows a product name, a price with the currency prefix, a stock label
 * when the buyer status is not "true", and an image loaded with Glide. Tapping a row hands its
 * item to the callback set by the activity.
 */
package id.garnotor.android.feature.pulsaPpob.smsTelpon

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
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp
import java.text.DecimalFormat

class SmsTelponListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = mutableListOf<PulsaPpob>()
    /**
     * Set by the owning screen. While it is null, row taps do nothing.
     */
    var callback: ItemClickCallback? = null

    /**
     * Uses a full data-set change because every row is removed at once.
     */
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_productppob, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(list: List<PulsaPpob>?) {
        // The start position is taken before appending. With 3 rows shown and 5 added, rows 3 to 7
        // are announced as inserted. A null list appends nothing and announces a range of 0.
        val pos = itemCount

        if (list != null) {
            listProduct.addAll(list)
        }

        notifyItemRangeInserted(pos, list?.size ?: 0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listProduct[position], position)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)
        private val stockTv = view.findViewById<TextView>(R.id.tv_stok)
        private val infoTv = view.findViewById<TextView>(R.id.tv_info)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)

        fun bindData(data: PulsaPpob, pos: Int) {

            nameTv.text = data.product_name.toString()
            if (!data.desc.isNullOrEmpty()) {
                data.desc?.let {
                    it.trim()
                }
            }

            var money = data.price
            // The pattern groups digits and has no fraction digits. In a locale that groups with
            // commas, "15000" formats as "15,000", and the replace below turns it into "15.000"
            // before the currency prefix is added.
            val formatter = DecimalFormat("#,###,###")
            // an unparsable price is shown as zero
            val resultAmount = try {
                money!!.toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
            val amountFormat = formatter.format(resultAmount)
            priceTv.text = AppConstant.CURRENCY.currencyData + amountFormat.replace(",", ".")

            // The stock label shows only when the buyer status is anything but "true". Otherwise
            // it is hidden, so a recycled row does not keep an old label.
            if ("true" != data.buyer_product_status) {
                stockTv.visibility = View.VISIBLE

                // Both branches show the seller status, and only the color differs, chosen by
                // string order against "true". For example, "unavailable" sorts after it and gets
                // colorPrimaryLight, while "false" sorts before it and gets vermillion.
                if (data.buyer_product_status!!.compareTo("true") > 0) {
                    stockTv.setText(data.seller_product_status!!)
                    stockTv.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorPrimaryLight)
                    )
                } else {
                    stockTv.setText(data.seller_product_status!!)
                    stockTv.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.vermillion)
                    )
                }
            } else {
                stockTv.visibility = View.GONE
            }

            // Without an image the logo is shown. With one, the logo stands in while loading and
            // on failure. Both paths use center crop with 8-pixel rounded corners.
            if (data.gbr == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.gbr)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }

            // The listener is reset on every bind, so a recycled view reports the item it
            // currently shows.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }

        }

    }

    interface ItemClickCallback {
        fun onClick(data: PulsaPpob)
    }

}
