/*
 * Lists stores in a RecyclerView with a name and a rounded image, and passes taps on a row to
 * ItemClickCallback when one is set. The private list only grows through setItems and is emptied
 * through clearAdapter. getItemCount and onBindViewHolder read that same list, so changes must go
 * through these methods for the adapter notifications to match the data.
 */
package id.garnotor.android.feature.food.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.store.Store
import id.garnotor.android.utils.glide.GlideApp

class RestoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = mutableListOf<Store>()
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto, parent, false))
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listProduct[position])
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)

        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()
            // A missing URL shows the store icon; otherwise the icon is used as both the
            // placeholder and the error image.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.ic_store)
                    .placeholder(R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }

            // The callback is read at tap time, so one set after binding still receives clicks;
            // with none set, taps do nothing.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    fun setItems(data: List<Store>?) {
        // Items are appended after the existing rows, e.g. 4 rows plus 3 new ones notify positions
        // 4 to 6.
        val size = itemCount
        data?.let { listProduct.addAll(it) }
        // Null input adds nothing and notifies a zero-length range at the end of the list.
        notifyItemRangeInserted(size, data?.size ?: 0)
    }

    interface ItemClickCallback {
        fun onClick(data: Store)
    }
}
