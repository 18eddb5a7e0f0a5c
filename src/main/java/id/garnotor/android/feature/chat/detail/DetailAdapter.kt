/*
 * Renders chat messages, choosing the self layout or the other layout from each message's status
 * and filling time, text, read marks, tail and an optional image. The list changes only through
 * clearAdapter and setItems, and DetailActivity calls both on every poll to replace the thread.
 * Rows report taps through the callback, which DetailActivity sets.
 */
package id.garnotor.android.feature.chat.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.utils.glide.GlideApp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.item_list_chat.view.*

class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback : ItemClickCallback? = null
    private val listProduct = ArrayList<DetailChat.Data>()
    private val SELF : Int = 1
    private val PEOPLE: Int = 2

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // A null id makes the !! throw here.
        return listProduct[position].id?.toLong()!!
    }
    override fun getItemViewType(position:Int) : Int {
        // A status of exactly 1 picks the self layout; any other value picks the other layout.
        return if (listProduct[position].status.equals("1")) {
            SELF
        } else
            PEOPLE
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            val viewType = getItemViewType(position)
            holder.bindData(data, position,viewType)
        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // The ViewHolder reads the same view ids in both layouts, so each layout must define
        // tv_date, tv_detail, tv_read, ll_tail and tv_detailimages.
        if (viewType == SELF) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_chat_self, parent, false)
        } else{ // viewType == PEOPLE
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_chat, parent, false)
        }
        return ViewHolder(view)
    }

    // Appends after the current rows. Callers that refresh the whole list call clearAdapter first.
    fun setItems(list: List<DetailChat.Data>?) {
        val position = listProduct.size
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(position, list?.size ?: 0)
        notifyItemChanged(position,list?.size)
    }
    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateTv: TextView = view.tv_date
        private val noteTv: TextView = view.tv_detail
        private val readTv: TextView = view.tv_read
        private val lastTv: LinearLayout = view.ll_tail
        private val  imagesTv: ImageView = view.tv_detailimages

        @SuppressLint("SetTextI18n")
        fun bindData(data: DetailChat.Data, pos: Int,type: Int) {
            noteTv.text = data.detail
            val inPutDate="yyyy-MM-dd HH:mm:ss"
            val outPutDate="HH:mm"
            //Date
            var dates :String? = null
            // date must not be null because of the !!; it is parsed with the input pattern and
            // shown as hours and minutes, so a time part of 14:05:33 shows as 14:05.
            val date1 = data.date!!
            val df1 = SimpleDateFormat(inPutDate)
            val df2 = SimpleDateFormat(outPutDate, Locale("en", "EN"))
            try {
                dates = df2.format(df1.parse(date1))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            dateTv.text=dates

            // read is compared to 1 ignoring case: 1 shows a single check in secondaryText colour,
            // and any other value, null included, shows a double check in blue.
            if(("1").equals(data.read,true)){
                readTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.secondaryText))
                readTv.text="\u2713";
            }else{
                readTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.blue))
                readTv.text="\u2713\u2713";
            }

            // An img of 1 shows the tail view; anything else hides it.
            if(("1").equals(data.img,true)){
                lastTv.visibility=View.VISIBLE
            }else{
                lastTv.visibility=View.GONE
            }

            // Only an exactly empty chat_images hides the image; any other value, null included,
            // takes the loading branch with a download placeholder and 8 px rounded corners.
            if(("").equals(data.chat_images)){
                imagesTv.visibility=View.GONE
            }else{
                imagesTv.visibility=View.VISIBLE
                GlideApp.with(itemView.context).load(data.chat_images).transform(CenterCrop(),
                    RoundedCorners(8)
                ).placeholder(
                    R.drawable.ic_download).into(imagesTv);
            }

            // The listener is reset on each bind so a recycled row reports the message it now
            // shows.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: DetailChat.Data)
    }

}
