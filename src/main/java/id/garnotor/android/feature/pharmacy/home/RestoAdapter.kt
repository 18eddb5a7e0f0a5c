/*
 * Shows stores in a RecyclerView with name and rounded image, forwarding a tap on any row to an
 * optional callback. It follows the same append-only setItems and clearAdapter pattern as
 * ProductAdapter but has no stock rule.
 */
package id.garnotor.android.feature.pharmacy.home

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

    /**
     * Holds the Store rows; setItems appends to it and clearAdapter empties it.
     */
    private val listProduct = ArrayList<Store>()

    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Store)

    }

    fun clearAdapter() {
        this.listProduct.clear()
        notifyDataSetChanged()
    }
    /**
     * A null list is ignored; otherwise the new stores are added after the existing ones and only
     * that range is announced, so 4 existing plus 2 new inserts positions 4 and 5.
     */
    fun setItems(list: List<Store>?) {
        val size = itemCount
        list?.let { this.listProduct.addAll(it) }
        if (list != null) {
            notifyItemRangeInserted(size, list.size)
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val nameTv: TextView = v.findViewById(R.id.tv_name)
        private val imageIv: ImageView = v.findViewById(R.id.iv_photo)


        fun bindData(data: Store) {
            nameTv.text = data.name_store + ""

            // The store icon serves as the image when there is no URL, and as placeholder and
            // error image when there is one.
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

            // The whole row is clickable, and each bind sets a new listener holding the current
            // item, so a recycled holder reports its new store.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =  LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto,
            parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }
}
