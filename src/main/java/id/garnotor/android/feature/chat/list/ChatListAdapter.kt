/*
 * Holds the rows of the chat list and draws each one with its name, last message text, last chat
 * time, unread count and round photo. A tap calls the callback's onClick and a long press calls
 * onDelete. setItems only appends and clearAdapter empties the list, so the activity calls them in
 * that order to replace the contents.
 */
package id.garnotor.android.feature.chat.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import id.garnotor.android.R
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.utils.glide.GlideApp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row; only clearAdapter and setItems change it.
     */
    private val listProduct: MutableList<Staff> = mutableListOf()
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Staff)
        fun onDelete(data: Staff)
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_staffchat, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(list: List<Staff>?) {
        // The insert starts at the old row count. For example, with 4 rows and a list of 3, it
        // reports 3 rows inserted at position 4. A null list adds nothing and reports a range of
        // 0.
        val positionStart = itemCount
        list?.let {listProduct.addAll(it)}
        notifyItemRangeInserted(positionStart, list?.size ?: 0)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val photoIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val dateIv: TextView = itemView.findViewById(R.id.tv_date)
        private val detailIv: TextView = itemView.findViewById(R.id.tv_chat)
        private val countlIv: TextView = itemView.findViewById(R.id.tv_count)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Staff, position: Int) {
            // last_chat must be non-null. It is parsed as "yyyy-MM-dd HH:mm:ss" in the default
            // locale and shown as weekday plus 24-hour time, such as "Monday, 14:05".
            val dateTime = data.last_chat!!
            val inputPattern = "yyyy-MM-dd HH:mm:ss"
            val outputPattern = "EEEE, HH:mm"
            val inputFormat = SimpleDateFormat(inputPattern)
            val outputFormat = SimpleDateFormat(outputPattern, Locale("en", "EN"))

            var datess: Date? = null
            var str: String? = null

            try {
                datess = inputFormat.parse(dateTime)
                str = outputFormat.format(datess)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            nameTv.text = data.full_name.toString()
            detailIv.text = data.detail.toString()
            dateIv.setText(str)

            // This is a string comparison, not a numeric one: "0" and an empty string hide the
            // badge, while "3" or "12" show it. chat must be non-null.
            if (data.chat!!.compareTo("1") >= 0) {
                countlIv.setVisibility(View.VISIBLE)
                countlIv.setText(data.chat)
            } else {
                countlIv.setVisibility(View.GONE)
                countlIv.setText("0")
            }

            // Center-crops and then circle-crops the photo; if loading fails, the fallback face
            // drawable is shown.
            GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.id_face)
                    .transform(CenterCrop(), CircleCrop())
                    .into(photoIv)


            // The listeners are set again on every bind, so a recycled view always reports the
            // data of the row it now shows.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
            itemView.setOnLongClickListener {
                callback?.onDelete(data)
                // Returning true consumes the long press, so a normal click does not also fire.
                true
            }
        }
    }
}
