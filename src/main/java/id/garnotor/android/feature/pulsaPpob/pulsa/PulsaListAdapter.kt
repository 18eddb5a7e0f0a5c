/*
 * Shows PPOB products as rows with name, description, formatted price, stock status and image, and
 * forwards a tapped row to the callback set by setCallback. Items accumulate in listProduct:
 * setItems inserts at the end and notifies only the inserted range, so a caller that wants a fresh
 * list must call clearAdapter first.
 */
package id.garnotor.android.feature.pulsaPpob.pulsa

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

/**
 * List of airtime (pulsa) products, and of data packages (PaketDataListAdapter). setItems appends; clearAdapter empties
 * the list.
 */
open class PulsaListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = mutableListOf<PulsaPpob>()
    /**
     * Null until setCallback is called; taps before then do nothing.
     */
    private var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: PulsaPpob)
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun setItems(list: List<PulsaPpob>?) {
        // The old size is taken before adding, so the notified range starts at the first new row;
        // a null list adds nothing and notifies a range of 0.
        val pos = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(pos, list?.size ?: 0)
    }

    fun clearAdapter() {
        listProduct.clear()
        // Every position is removed at once, so the whole list is refreshed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = listProduct.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_productppob, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) holder.bindData(listProduct[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val priceTv: TextView = view.findViewById(R.id.tv_price)
        private val stockTv: TextView = view.findViewById(R.id.tv_stok)
        private val infoTv: TextView = view.findViewById(R.id.tv_info)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)

        fun bindData(data: PulsaPpob) {
            nameTv.text = data.product_name.toString()
            infoTv.text = data.desc?.trim() ?: ""
            // Grouped without decimals, commas shown as dots: "15000" -> "15.000".
            val amount = data.price?.toDoubleOrNull() ?: 0.0
            // The pattern has no decimal part, so fractional amounts are rounded to whole units
            // before grouping.
            priceTv.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")

            // A product the seller or buyer cannot sell right now shows the seller status in red.
            if (data.buyer_product_status == "true" && data.seller_product_status == "true") {
                // Visibility is set in both branches because holders are recycled and may still
                // show the previous row's state.
                stockTv.visibility = View.GONE
            } else {
                stockTv.visibility = View.VISIBLE
                stockTv.text = data.seller_product_status ?: ""
                stockTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.vermillion))
            }

            // With no gbr the bundled logo is loaded. The same logo covers loading and failure,
            // cropped with 8 pixel rounded corners.
            GlideApp.with(itemView.context)
                .load(data.gbr ?: R.drawable.logo_bulat)
                .error(R.drawable.logo_bulat)
                .placeholder(R.drawable.logo_bulat)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(imageIv)

            // The listener is replaced on every bind, so a recycled row always reports the item it
            // now shows.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }
}
