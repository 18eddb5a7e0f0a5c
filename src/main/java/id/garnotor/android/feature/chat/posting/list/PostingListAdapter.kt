/*
 * Shows a growing list of chat postings in a RecyclerView, using one item layout per posting.
 * setItems only appends items and clearAdapter only removes all of them at once, and the backing
 * list is the only state that binding reads. Each bound row shows a name, the posting text, like
 * and comment counts, a weekday-and-time stamp, an optional picture and a round avatar. Taps on
 * parts of a row go to the shared callback.
 */
package id.garnotor.android.feature.chat.posting.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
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

class PostingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read when a tap happens, not when the row is bound, so it may be set or replaced after rows
     * exist; while it is null, taps do nothing.
     */
    var callback: ItemClickCallback? = null
    private val listProduct = mutableListOf<Chat>()

    /**
     * There is one method per tappable part of a row, and each receives the whole Chat of the row
     * that was tapped.
     */
    interface ItemClickCallback {
        fun onClick(data: Chat)
        fun onLike(data: Chat)
        fun onComent(data: Chat)
        fun onImages(data: Chat)
        fun onReport(data: Chat)
    }

    /**
     * Clear all items
     */
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    /**
     * Every holder comes from onCreateViewHolder and is a ViewHolder, so the type check always
     * passes; position indexes straight into the backing list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data: Chat = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_posting, parent, false)
        )
    }

    /**
     * Append items data
     * @param list items of Chat
     */
    fun setItems(list: List<Chat>?) {
        // Inserted items start at the old size: with 10 rows, appending 5 notifies positions 10 to
        // 14. A null list adds nothing and reports an empty range.
        val oldLastIndex = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(oldLastIndex, list?.size ?: 0)
    }

    override fun getItemCount(): Int = listProduct.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val photoIv: ImageView = view.findViewById(R.id.iv_photo)
        private val dateIv: TextView = view.findViewById(R.id.tv_date)
        private val detailIv: TextView = view.findViewById(R.id.tv_chat)
        private val imagesTv: ImageView = view.findViewById(R.id.tv_detailimages)
        private val likeTv: ImageView = view.findViewById(R.id.tv_like)
        private val amountlikeTv: TextView = view.findViewById(R.id.tv_amountlike)
        private val commentTv: ImageView = view.findViewById(R.id.tv_comment)
        private val amountcommentTv: TextView = view.findViewById(R.id.tv_amountcomment)
        private val reportTv: TextView = view.findViewById(R.id.tv_report)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Chat, position: Int) {
            //set text
            nameTv.text = "${data.name}"
            detailIv.text = "${data.detail}"
            amountlikeTv.text = "${data.like}"
            amountcommentTv.text = "${data.coment}"
            // server time is shown as weekday and time
            val date = data.date!!
            // The first format reads the server text in the default locale, and the second prints
            // the English weekday name with 24-hour time, so a Monday at 14:05 shows as "Monday,
            // 14:05". A null date throws at the assertion above, and text that does not match the
            // pattern leaves the field empty.
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val format1: DateFormat = SimpleDateFormat("EEEE, HH:mm", Locale("en", "EN"))
            dateIv.text = try {
                format1.format(format.parse(date))
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
            // Only an exactly empty string hides the picture. Any other value, including null,
            // shows the view and hands the value to Glide, which shows a download icon while
            // loading and rounds the corners by 15 pixels.
            if(data.detail_images == ""){
                imagesTv.visibility = View.GONE
            }else{
                imagesTv.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                    .load(data.detail_images)
                    .transform(CenterCrop(), RoundedCorners(15))
                    .placeholder(R.drawable.ic_download)
                    .into(imagesTv)
            }
            val mylike:Int? = data.mylike
            // Only the value 1 marks the posting as liked, and null or any other value shows the
            // plain icon; the icon is set as the view background, not as its image.
            if(mylike == 1){
                likeTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_like_red)
            }else{
                likeTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_like)
            }
            // The avatar is cropped to a circle and falls back to a default face drawable when
            // loading fails.
            GlideApp.with(itemView.context)
                .load(data.img)
                .transform(CenterCrop(), CircleCrop())
                .error(R.drawable.id_face)
                .into(photoIv)


            // Listeners are set again on every bind and replace those for the row's previous item,
            // so a recycled view always reports the Chat it shows now. The name, avatar and date
            // get no listener here.
            reportTv.setOnClickListener {
                callback?.onReport(data)
            }
            likeTv.setOnClickListener {
                callback?.onLike(data)
            }
            commentTv.setOnClickListener {
                callback?.onComent(data)
            }
            imagesTv.setOnClickListener {
                callback?.onImages(data)
            }

            detailIv.setOnClickListener {
                callback?.onClick(data)
            }
        }
    }
}
