/*
 * Holds the rows of the store selection screen and passes taps to a callback that the activity
 * sets. Rows are only added through setItems and only removed by clearAdapter, so a reload calls
 * clearAdapter before the new list arrives.
 */
package id.garnotor.android.feature.choose.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.models.store.Store

class ChooseStoreAdapter
    : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    private val listProduct = mutableListOf<Store>()
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        this.listProduct.clear()
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes this inner ViewHolder, so the check passes for every row.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {

            val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_list_choose_store, parent, false)
            return ViewHolder(convertView)
    }

    // Appends after the current items and notifies only the new range. For example, with 3 items
    // shown and 2 added it notifies start 3, count 2. A null list notifies a count of 0.
    fun setItems(listProduct: List<Store>?) {
        val lastPos = this.itemCount
        listProduct?.let {
            this.listProduct.addAll(listProduct)
        }
        this.notifyItemRangeInserted(lastPos, listProduct?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)

        fun bindData(data: Store) {
            nameTv.text = data.name_store.toString()
            // this run when user click (callback)
            itemView.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }

    /**
     *
     *  set onClickListener interface
     */
    interface ItemClickCallback {
        fun onClick(data: Store)
    }
}
