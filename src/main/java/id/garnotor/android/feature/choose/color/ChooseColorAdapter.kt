/*
 * Holds an append-only list of Color rows and shows each row's name_color. A tapped row reports
 * its Color through callback. clearAdapter empties the list and redraws everything, while setItems
 * adds to the end and notifies only the new range. To replace the contents, a caller must clear
 * the adapter before calling setItems.
 */
package id.garnotor.android.feature.choose.color

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.color.Color

class ChooseColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listProduct = ArrayList<Color>()

    /**
     * While this is null, taps on rows do nothing.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.bindData(listProduct[position])
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_choose_color,
                parent,
                false
            )
        )
    }

    /**
     * Appends and notifies only the new range: with 5 rows and 3 new, rows 5 to 7 are inserted.
     * A null list adds nothing.
     */
    fun setItems(list: List<Color>?) {
        val cnt = itemCount
        if (list != null) {
            this.listProduct.addAll(list)
        }
        notifyItemRangeInserted(cnt, list?.size ?: 0)
    }

    override fun getItemCount(): Int {
        // Both branches give the list size, so an empty list yields 0.
        return if (listProduct.size != 0) listProduct.size else 0
    }

    interface ItemClickCallback {
        fun onClick(data: Color)
    }

    /**
     * The holder is inner so it can read callback when the row is tapped, which means a callback
     * set after binding still receives clicks.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Color) {
            nameTv.text = "${data.name_color}"

            // Each bind replaces the row's listener, so a recycled row reports its current Color
            // and not the one it showed before.
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)  // data from clicked this item
                }
            }

        }

    }

}
