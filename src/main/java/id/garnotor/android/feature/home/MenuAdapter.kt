/*
 * Adapter for the home shortcut grid: the host hands it News lists through setItems, and it binds
 * each one to an inflated item_list_menu_home row and forwards taps to the single callback. Items
 * only grow until clearAdapter empties them.
 */
package id.garnotor.android.feature.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import id.garnotor.android.R
import id.garnotor.android.models.news.News
import id.garnotor.android.utils.glide.GlideApp

/**
 * Grid of home shortcuts: each entry of the news list for the account type is shown as an icon with
 * its title; tapping it reports the entry to the callback.
 */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    private val items = ArrayList<News>()
    private var callback: ItemClickCallback? = null

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    /**
     * Appends rather than replaces, so callers clear first to show a fresh list. With 3 items and
     * a list of 2 it notifies 2 insertions from position 3, and a null list notifies a range of 0.
     */
    fun setItems(list: List<News>?) {
        val start = items.size
        if (list != null) items.addAll(list)
        notifyItemRangeInserted(start, items.size - start)
    }

    fun clearAdapter() {
        items.clear()
        // Every position goes away at once, so a full change notice is used instead of a range.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_menu_home, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    interface ItemClickCallback {
        fun onClick(data: News)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val photoIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)

        fun bindData(data: News) {
            nameTv.text = data.title
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.logo_bulat)
                .placeholder(R.drawable.logo_bulat)
                .transform(CenterCrop())
                .into(photoIv)
            // The listener is set on every bind so a recycled row reports the News it now shows,
            // not the one it held before.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }
}
