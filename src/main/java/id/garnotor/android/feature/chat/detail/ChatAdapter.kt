/*
 * Shows Price entries as tappable rows that display name_price, and hands the tapped entry to
 * ItemClickCallback. Rows change only through setItems, which appends, and clearAdapter, which
 * empties listProduct; both notify RecyclerView so positions match the list. The callback is read
 * at tap time, so it can be set after rows are bound.
 */
package id.garnotor.android.feature.chat.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.models.price.Price

import kotlinx.android.synthetic.main.item_list_chat_help.view.*

class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback : ItemClickCallback? = null
    private val listProduct = ArrayList<Price>()
    private var checkStock: Boolean = true

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            // position is below getItemCount, which is listProduct's size, so the lookup stays in
            // range.
            holder.bindData(data, position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_list_chat_help, parent, false
        )
        return ViewHolder(view)
    }

    fun setCheckStok(check: Boolean) {
        this.checkStock = check
        notifyDataSetChanged()
    }


    // Appends rather than replaces, so the inserted range starts at the old size: with 3 rows and
    // 2 new items, positions 3 and 4 are announced.
    fun setItems(list: List<Price>?) {
        val position = listProduct.size
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(position, list?.size ?: 0)
    }
    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.tv_name
        private val wrapper: LinearLayout = view.ll_wrapper

        @SuppressLint("SetTextI18n")
        fun bindData(data: Price, pos: Int) {
            // toString turns a null name_price into the text null.
            nameTv.text = data.name_price.toString()
            // The listener is replaced on every bind, so a recycled row reports the entry it now
            // shows, not the one it was created for.
            wrapper.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Price)
    }

}
