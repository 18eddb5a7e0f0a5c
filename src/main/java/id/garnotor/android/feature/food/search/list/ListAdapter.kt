/*
 * Binds Store objects to rows of a RecyclerView, each showing a name, a category, a distance and a
 * rounded, center-cropped image. The list is owned here: clearAdapter empties it and setItems
 * appends to it, so callers replace the data by calling them in that order. Row taps go to
 * callback, which the activity sets.
 */
package id.garnotor.android.feature.food.search.list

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
    private val listProduct: MutableList<Store> = mutableListOf()
    /**
     * While this is null, a tap on a row does nothing.
     */
    var callback: ItemClickCallback? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val categoriTv: TextView = view.findViewById(R.id.tv_categori)
        private val distanceTv: TextView = view.findViewById(R.id.tv_distance)
        private val imageIv: ImageView = view.findViewById(R.id.tv_photo)

        fun bindData(data: Store) {


            nameTv.text = data.name_store.toString()
            categoriTv.text = data.category_resto.toString()
            distanceTv.text = data.distance.toString()
            // Stores with no image load the bundled store icon. Otherwise that icon is the
            // placeholder while the image loads and the fallback on error.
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
            // The listener is set on every bind, so it captures the Store now shown in this reused
            // row.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.item_list_store_food, parent, false)
        return ViewHolder(inflater)
    }

    override fun getItemCount(): Int = listProduct.size

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces, and notifies only the new range. With 3 rows held and 5
     * passed, it reports 5 insertions at position 3. A null list adds nothing and reports 0.
     */
    fun setItems(list: List<Store>?) {
        val start = itemCount

        if (list != null) {
            listProduct.addAll(list)
        }

        notifyItemRangeInserted(start, list?.size ?: 0)
    }

    interface ItemClickCallback {
        fun onClick(data: Store)
    }

}
