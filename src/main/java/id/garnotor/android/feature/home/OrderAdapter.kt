/*
 * Shows Order items in a RecyclerView, one item_list_history_order_home row each. setItems appends
 * rather than replaces, so a caller reloading the list should call clearAdapter first. Each bound
 * row shows the description, status and departure, plus an image. The image is either the order's
 * own img cropped to a circle, or a local icon chosen by order type with rounded corners. Row taps
 * are passed to callback when one is set.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.garnotor.android.R
import id.garnotor.android.models.order.Order
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp

class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * The only backing list. getItemCount and onBindViewHolder both read from it.
     */
    private val listProduct = ArrayList<Order>()
    var callback: ItemClickCallback? = null
    /**
     * Uses notifyDataSetChanged because every row is removed at once.
     */
    fun clearAdapter() {
        listProduct.clear()
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's own ViewHolder is bound. Any other holder type is left as it is.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_history_order_home, parent,false)
        return ViewHolder(view)
    }

    /**
     * The inserted range starts at the old count. For example, with 3 rows and 2 new orders,
     * positions 3 to 4 are notified. A null list adds nothing and notifies a range of zero items.
     */
    fun setItems(list: List<Order>?) {
        val lastIndex = itemCount
        if (list != null){
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(lastIndex, list?.size ?: 0)
    }

    override fun getItemCount(): Int  = listProduct.size

    interface ItemClickCallback {
        fun onClick(data: Order)
    }
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val totalTv = view.findViewById<TextView>(R.id.tv_total)
        private val routeTv = view.findViewById<TextView>(R.id.tv_table)
        private val statusTv = view.findViewById<TextView>(R.id.tv_status)
        private val photoIv = view.findViewById<ImageView>(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Order, position: Int) {
            var amountFormat = AppConstant.DECIMAL.decimalData
            // Kotlin's toString on a null value gives the text "null", so a missing field shows as
            // that word.
            routeTv.text = data.desc.toString()
            statusTv.text = data.status.toString()
            totalTv.text = data.departure.toString()
            // With no img, the icon comes from the type: motorbike, food, car and send each have
            // their own drawable, and any other type falls back to logo_bulat.
            if (data.img==null) {
                var photo = R.drawable.logo_bulat
                if (data.type == "motorbike") {
                    photo = R.drawable.ic_ride
                } else if (data.type == "food") {
                    photo = R.drawable.ic_foodhome
                } else if (data.type == "car") {
                    photo = R.drawable.ic_carhome
                } else if (data.type == "send") {
                    photo = R.drawable.ic_sendhome
                } else {
                    photo = R.drawable.logo_bulat
                }

                // Local icons get rounded corners of radius 8, and logo_bulat is shown if loading
                // fails.
                GlideApp.with(itemView.context)
                    .load(photo)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(photoIv)
            }else{
                // Remote images are circle-cropped instead, with the same logo_bulat fallback.
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), CircleCrop())
                    .into(photoIv)
            }

            // The listener is set again on every bind, so a recycled row reports the order it
            // currently shows. Nothing happens if callback is null.
            itemView.setOnClickListener {

                if (callback != null){
                    callback?.onClick(data)
                }
            }
        }
    }

}
