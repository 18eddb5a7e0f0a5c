/*
 * Shows a growing list of Store entries in a RecyclerView. Each row inflates item_list_resto and
 * shows the store name and a center-cropped image with rounded corners, loaded by Glide. setItems
 * only appends rows and clearAdapter empties the list, so replacing the content needs both calls
 * in that order. A row tap passes that row's Store to the optional callback.
 */
package id.garnotor.android.feature.mart.home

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
     * Assigned by the owner; while it is null, row taps do nothing.
     */
    var callback: ItemClickCallback? = null

    /**
     * Backs every position; only setItems adds to it and only clearAdapter removes from it.
     */
    private val listProduct: MutableList<Store> = ArrayList()

    fun clearAdapter() {
        listProduct.clear()
        // A full refresh is used because every row goes away at once.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only holders built by onCreateViewHolder get data; any other holder type is left
        // unbound.
        if (holder is ViewHolder) {
            val model = listProduct[position]
            holder.bindData(model)
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_resto, parent, false))

    /**
     * Appends to the current items rather than replacing them; call clearAdapter first to replace.
     * posStart is the old count, so 3 existing items plus 2 new ones are announced as inserted at
     * positions 3 and 4.
     */
    fun setItems(list: List<Store>?) {
        val posStart = itemCount
        if (list != null) listProduct.addAll(list)
        notifyItemRangeInserted(posStart, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    interface ItemClickCallback {
        fun onClick(data: Store)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        private val imageIv = itemView.findViewById<ImageView>(R.id.iv_photo)

        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()

            //Loading Image
            if (data.img == null) {
                // With no image reference the store icon is loaded directly, so it still gets the
                // same crop and 8px rounding as a real photo.
                GlideApp.with(itemView.context)
                    .load(R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)

            } else {
                // The placeholder and the error image are both the store icon, so a slow or failed
                // download looks the same as a missing image.
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.ic_store)
                    .placeholder(R.drawable.ic_store)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }

            // The listener is replaced on every bind, so a recycled row reports the Store it shows
            // now, not the one it showed before.
            itemView.setOnClickListener {
                // The callback is read when the tap happens, so a callback set after binding still
                // gets the tap.
                if (callback != null) callback?.onClick(data)
            }

        }

    }

}
