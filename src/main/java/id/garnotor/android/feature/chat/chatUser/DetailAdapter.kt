/*
 * Renders a list of chat messages in a RecyclerView and picks one of two row layouts for each
 * message from its status field. Messages pile up in an internal list through setItems and are
 * removed only by clearAdapter. getItemViewType picks the layout, onCreateViewHolder inflates it,
 * and onBindViewHolder passes the message to the inner ViewHolder. The holder fills in the time,
 * read marks, tail and image. It then sends taps on the text, the image and the whole row to the
 * adapter's optional callback, which it reads at click time, so a callback set later still
 * receives taps.
 */
package id.garnotor.android.feature.chat.chatUser

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.utils.glide.GlideApp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import id.garnotor.android.utils.TextColorUtil

class DetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; SELF
     * inflates the self layout and PEOPLE inflates the other one.
     */
    private val SELF = 1
    private val PEOPLE = 2

    /**
     * Backing list for every row; it grows only through setItems and empties only through
     * clearAdapter.
     */
    private val listProduct = ArrayList<DetailChat.Data>()

    /**
     * Receives row, image and text taps; while it is null, taps do nothing.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Each message needs a non-null numeric id: a null id throws, and a non-numeric one throws
        // NumberFormatException.
        return listProduct[position].id!!.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "1" picks the self layout; any other status, null included, falls
        // to PEOPLE.
        return when (listProduct[position].status) {
            "1" -> SELF
            else -> PEOPLE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Every holder made by onCreateViewHolder is a ViewHolder, so this check passes for every
        // row of this adapter.
        if (holder is ViewHolder) {
            val item = listProduct[i]
            holder.bindData(item, i, getItemViewType(i))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == SELF) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_chat_self, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_chat, parent, false)
        }
        return ViewHolder(view)
    }

    fun setItems(list: List<DetailChat.Data>?) {
        // The old size marks where the inserted range starts: with 5 rows and 3 new messages, rows
        // 5 to 7 are reported as inserted.
        val lastInserted: Int = itemCount
        list?.let {
            listProduct.addAll(it)
        }

        // A null list adds nothing and notifies nothing.
        if (list == null) return
        notifyItemRangeInserted(lastInserted, list.size)
        notifyItemChanged(lastInserted, list.size)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Both row layouts must contain each of these view ids, because the same holder binds
         * either layout.
         */
        private val dateTv: TextView = view.findViewById(R.id.tv_date)
        private val noteTv: TextView = view.findViewById(R.id.tv_detail)
        private val readTv: TextView = view.findViewById(R.id.tv_read)
        private val lastTv: LinearLayout = view.findViewById(R.id.ll_tail)
        private val imagesTv: ImageView = view.findViewById(R.id.tv_detailimages)

        private fun onItemClick(adapter: DetailAdapter, data: DetailChat.Data, view: View) {
            if (adapter.callback != null) {
                adapter.callback?.onClick(data)
            }
        }

        private fun onImageClick(adapter: DetailAdapter, data: DetailChat.Data, view: View) {
            if (adapter.callback != null) {
                adapter.callback?.getImage(data)
            }
        }

        private fun onCopyClick(adapter: DetailAdapter, data: DetailChat.Data, view: View) {
            if (adapter.callback != null) {
                adapter.callback?.getCopy(data)
            }
        }

        /**
         * The time is reformatted from "yyyy-MM-dd HH:mm:ss" to "HH:mm", so hour 14 and minute 7
         * show as "14:07". The date must be non-null, since only ParseException is caught. If
         * parsing fails, the time text is set to null.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(data: DetailChat.Data, position: Int, viewType: Int) {
            noteTv.text = data.detail
            var dateNewFormat: String? = null
            val dateOldFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                val oldDate = dateOldFormat.parse(data.date!!)
                val dateNewFormatter = SimpleDateFormat("HH:mm", Locale("en", "EN"))
                dateNewFormat = dateNewFormatter.format(oldDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            dateTv.text = dateNewFormat

            // A read value of "1" shows one tick in the secondary text color; any other value,
            // null included, shows two blue ticks.
            if ("1" == data.read) {
                TextColorUtil.setTextColor(itemView, R.color.secondaryText, readTv)
                readTv.text = "✓"
            } else {
                TextColorUtil.setTextColor(itemView, R.color.blue, readTv)
                readTv.text = "✓✓"
            }

            if ("1" == data.img) {
                lastTv.visibility = View.VISIBLE
            } else {
                lastTv.visibility = View.GONE
            }

            // Only an exact empty string hides the image; a null value takes the else branch and
            // is handed to Glide.
            if ("" == data.chat_images) {
                imagesTv.visibility = View.GONE
            } else {
                imagesTv.visibility = View.VISIBLE
                GlideApp.with(itemView.context)
                        .load(data.chat_images)
                        .transform(CenterCrop(), RoundedCorners(8))
                        .placeholder(R.drawable.ic_download)
                        .into(imagesTv)
            }

            // Listeners are set again on every bind, so a recycled row reports the message it
            // shows now, not one it showed before.
            noteTv.setOnClickListener { v -> onCopyClick(this@DetailAdapter, data, v) }
            imagesTv.setOnClickListener { v -> onImageClick(this@DetailAdapter, data, v) }
            itemView.setOnClickListener { v -> onItemClick(this@DetailAdapter, data, v) }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: DetailChat.Data)
        fun getImage(data: DetailChat.Data)
        fun getCopy(data: DetailChat.Data)
    }
}
