/*
 * Adapter for the news list used by NewsFragment: setItems appends News entries, each is bound to
 * an item_list_news row with image, title and description, and row taps go to the one registered
 * callback. clearAdapter empties it before a reload.
 */
package id.garnotor.android.feature.hotNews.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.garnotor.android.R
import id.garnotor.android.models.news.News
import id.garnotor.android.utils.glide.GlideApp

/**
 * Vertical list of news: image, title and short description; tapping a row reports it to the
 * callback.
 */
class NewsListAdapter : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

    private val items = ArrayList<News>()
    private var callback: ItemClickCallback? = null

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    /**
     * Adds after the existing rows without checking for duplicates. For example, 5 shown plus 4
     * new notifies positions 5 to 8, and a null list adds none.
     */
    fun setItems(list: List<News>?) {
        val start = items.size
        if (list != null) items.addAll(list)
        notifyItemRangeInserted(start, items.size - start)
    }

    fun clearAdapter() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_news, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    interface ItemClickCallback {
        fun onClick(data: News)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val photoIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val titleTv = view.findViewById<TextView>(R.id.tv_title)
        private val descTv = view.findViewById<TextView>(R.id.tv_desc)

        fun bindData(data: News) {
            titleTv.text = data.title
            descTv.text = data.desc
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.logo_bulat)
                .placeholder(R.drawable.logo_bulat)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(photoIv)
            // Set anew on each bind so a reused row passes its current News to the callback.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }
}
