/*
 * Shows an append-only list of Store records in a RecyclerView, one row per store with its name,
 * category, distance and an image loaded through Glide. setItems appends to the single backing
 * list and notifies only the new range. clearAdapter empties the list and redraws everything. Each
 * bound row passes taps to the public callback, if one is set.
 */
package id.garnotor.android.feature.food.store.list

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

class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows map to positions in insertion order, because setItems only appends and clearAdapter is
     * the only way to remove.
     */
    private val listProduct: MutableList<Store> = ArrayList()
    /**
     * This is read when a row is tapped, not when it is bound, so setting it after rows exist
     * still takes effect.
     */
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Store)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(id.garnotor.android.R.layout.item_list_store_food, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the inner ViewHolder receives data; any other holder type is left unbound.
        when (holder) {
            is ViewHolder -> {
                val data: Store = listProduct[position]
                holder.bindData(data)
            }
        }
    }


    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(list: List<Store>?) {
        // The start position must be read before addAll, since itemCount is listProduct.size.
        // Example: with 5 rows and a list of 3, the range inserted is positions 5 to 7.
        val start = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        // A null list adds nothing and notifies an insert of 0 items.
        notifyItemRangeInserted(start, list?.size ?: 0)
    }

    fun clearAdapter() {
        listProduct.clear()
        // Every position is gone, so a full redraw is used instead of a ranged notify.
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(id.garnotor.android.R.id.tv_name)
        private val categoriTv: TextView = view.findViewById(R.id.tv_categori)
        private val distanceTv: TextView = view.findViewById(R.id.tv_distance)
        private val imageIv: ImageView = view.findViewById(R.id.tv_photo)

        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()
            categoriTv.text = data.category_resto.toString()
            distanceTv.text = data.distance.toString()
            // With no image URL, the store icon loads directly. Otherwise the icon is the
            // placeholder while loading and the fallback on error. Both paths center-crop first,
            // then round the corners by 8 pixels.
            if (data.img == null){
                GlideApp
                    .with(itemView.context)
                    .load(id.garnotor.android.R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }else{
                GlideApp
                    .with(itemView.context)
                    .load(data.img)
                    .error(id.garnotor.android.R.drawable.ic_store)
                    .placeholder(id.garnotor.android.R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }
            // The listener is replaced on each bind and captures this bind's Store, so a recycled
            // row reports its current item.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }
}
