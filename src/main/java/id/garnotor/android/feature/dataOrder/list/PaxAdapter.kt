/*
 * Shows a list of CheckIn records in a RecyclerView, one item_list_checkin row per record. Callers
 * append records with setItems or empty the list with clearAdapter, and each call notifies the
 * RecyclerView so rows are created in onCreateViewHolder and filled in onBindViewHolder. Each row
 * shows the invoice number, a formatted date, an image loaded with Glide and a status label whose
 * colors depend on the status text. A tap on a row passes that row's CheckIn to the callback, if
 * one is set.
 */
package id.garnotor.android.feature.dataOrder.list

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
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.glide.GlideApp

class PaxAdapter(

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row. Only setItems and clearAdapter change it, and both notify the
     * adapter, so the item count stays in step with what the RecyclerView was told.
     */
    private val listProduct = ArrayList<CheckIn>()
    /**
     * Read when a row is tapped, not when it is bound, so it may be set or replaced after rows are
     * already shown. While it is null, taps do nothing.
     */
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(item: CheckIn)
    }

    /**
     * Appends rather than replaces, because the insert position is the old size. With 3 items and
     * a list of 2, the range reported is start 3, count 2. A null list adds nothing and reports a
     * count of 0.
     */
    fun setItems(list: List<CheckIn>?) {
        val position = listProduct.size
        list?.let { this.listProduct.addAll(it) }
        notifyItemRangeInserted(position, list?.size ?: 0)
    }

    /**
     * The whole range is gone, so the full data-set notification is used instead of a ranged one.
     */
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        private val dateTv = itemView.findViewById<TextView>(R.id.tv_date)
        private val imageIv = itemView.findViewById<ImageView>(R.id.iv_photo)
        private val statusTv = itemView.findViewById<TextView>(R.id.tv_status)

        @SuppressLint("SetTextI18n")
        fun bindData(data: CheckIn, position: Int) {
            nameTv.text = data.no_invoice.toString()
            // data.date must not be null here, or the !! throws while the row is being bound. The
            // two patterns passed are yyyy-MM-dd and EEEE, dd MMMM yyyy.
            dateTv.text = Helper.getDateFormat(
                itemView.context,
                data.date!!,
                "yyyy-MM-dd",
                "EEEE, dd MMMM yyyy"
            )
            // With no image URL, the receipt icon is loaded directly. Otherwise the same icon is
            // the placeholder while loading and the fallback on error. Both paths apply the same
            // center crop and an 8-pixel corner radius.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.ic_receipt)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.ic_receipt)
                    .placeholder(R.drawable.ic_receipt)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }
            statusTv.text = data.status.toString()
            // Status strings are matched exactly and case-sensitively. pending and process share
            // the credit style, cancel and not present share the cancel style, and on the way and
            // check in share the debt style. Any other value, including null, gets the success
            // style.
            when {
                "pending" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
                }
                "process" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_credit_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_credit)
                }
                "finish" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_finish_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_finish)
                }
                "cancel" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
                }
                "not present" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_cancel_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_cancel)
                }
                "on the way" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
                }
                "check in" == data.status -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_debt_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_debt)
                }
                else -> {
                    statusTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.status_success_text))
                    statusTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_status_success)
                }
            }
            // Set again on every bind because holders are recycled. The new listener replaces the
            // old one, so a tap reports the CheckIn last bound to this row.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_list_checkin,
            parent,
            false
        )
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        // Only this adapter's ViewHolder is bound; any other holder type is left untouched.
        when (holder) {
            is ViewHolder -> holder.bindData(listProduct[position], position)
        }
    }
}
