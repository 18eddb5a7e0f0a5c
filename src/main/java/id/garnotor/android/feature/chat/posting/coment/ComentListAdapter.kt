/*
 * Shows a post's comments in a RecyclerView and passes row taps to an optional ItemClickCallback.
 * setItems appends rows and clearAdapter empties the list; the list only changes through these two
 * methods. Each bind fills the name, the text, a reformatted date, an optional attached image and
 * a round avatar. It then sets click listeners that read the adapter's current callback when the
 * tap happens.
 */
package id.garnotor.android.feature.chat.posting.coment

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
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.utils.glide.GlideApp
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ComentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read when a tap happens, not when the row is bound, so it can be set or replaced after rows
     * exist; while it is null, taps do nothing.
     */
    var callback : ItemClickCallback? = null
    /**
     * Kept in display order; the positions given to onBindViewHolder index into it directly.
     */
    private val listProduct = ArrayList<Chat>()

    fun clearAdapter() {
        listProduct.clear()
        // A full refresh is used because every row is removed at once.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }  else {
        }

    /**
     * Implemented by the host screen; each method gets the Chat of the row it concerns.
     */
    interface ItemClickCallback {
        fun onClick(data: Chat)
        fun onLike(data: Chat)
        fun onComent(data: Chat)
        fun onImages(data: Chat)
        fun onReport(data: Chat)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_coment, parent, false))

    fun setItems(list: List<Chat>?) {
        // Appends rather than replaces: with 3 rows and a list of 2, lastIndex is 2, the new items
        // take positions 3 and 4, and notifyItemRangeInserted(3, 2) refreshes only those. A null
        // list throws at the !! before anything is added.
        val lastIndex = itemCount - 1
        listProduct.addAll(list!!)
        notifyItemRangeInserted(lastIndex + 1, list.size)
    }

    override fun getItemCount(): Int = listProduct.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val photoIv: ImageView = view.findViewById(R.id.iv_photo)
        private val dateIv: TextView = view.findViewById(R.id.tv_date)
        private val detailIv: TextView = view.findViewById(R.id.tv_chat)
        private val imagesTv: ImageView = view.findViewById(R.id.tv_detailimages)

        fun dispatchClick(adapter: ComentListAdapter, data: Chat, v: View) {
            handleClick(adapter, data, v)
        }

        fun dispatchImages(adapter: ComentListAdapter, data: Chat, v: View) {
            handleImages(adapter, data, v)
        }

        private fun handleImages(adapter: ComentListAdapter, data: Chat, v: View) {
            adapter.apply {
                if (callback != null) {
                    callback?.onImages(data)
                }
            }
        }

        private fun handleClick(adapter: ComentListAdapter, data: Chat, v: View) {
            adapter.apply {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: Chat, position: Int) {
            nameTv.text = data.name.toString()
            detailIv.text = data.detail.toString()
            // Shows the post date as weekday and time
            val date = data.date!!
            // Parsing uses the device locale and the pattern shown; a value in this pattern for a
            // Monday at 14:05 is shown as "Monday, 14:05".
            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputFormat: DateFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))
            // When the date does not match the input pattern, the stack trace is logged and the
            // date text is cleared.
            dateIv.text = try {
                outputFormat.format(inputFormat.parse(date))
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
            // Both branches set the visibility explicitly because a reused row keeps whatever
            // state the item it last showed left behind.
            if (data.detail_images == ""){
                imagesTv.visibility = View.GONE
            } else {
                imagesTv.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                    .load(data.detail_images)
                    .transform(CenterCrop(), RoundedCorners(15))
                    .placeholder(R.drawable.ic_download)
                    .into(imagesTv)
            }

            // The avatar is cropped to a circle, and the fallback drawable is shown if loading
            // fails.
            GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.id_face)
                    .transform(CenterCrop(), CircleCrop())
                    .into(photoIv)

            // Listeners are set again on each bind so that a reused row reports the item it now
            // shows, not the one it showed earlier.
            imagesTv.setOnClickListener { v -> dispatchImages(this@ComentListAdapter, data, v) }
            itemView.setOnClickListener { v -> dispatchClick(this@ComentListAdapter, data, v) }
        }
    }
}
