/*
 * Holds the rows of the city list and reports taps through an optional callback. Items are added
 * only through setItems, which appends, and removed only through clearAdapter, which empties the
 * list. Each row shows the city's name, and a click passes that row's City on.
 */
package id.garnotor.android.feature.choose.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.models.city.City

class ChooseCityAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickCallback {
        fun onClick(data: City)
    }

    /**
     * Backing list in display order; onBindViewHolder indexes it directly by position.
     */
    private val listProduct = ArrayList<City>()

    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_choose_city,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = listProduct.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data)
            }
            else -> {
            }
        }
    }

    /**
     * Takes the old size first, so the insert notice starts where the new items begin. With 3
     * cities shown and 5 added, positions 3 to 7 are reported. Null input adds nothing and reports
     * a range of 0.
     */
    fun setItems(items: List<City>?) {
        val size = itemCount

        items?.let {
            listProduct.addAll(it)
        }

        notifyItemRangeInserted(size, items?.size ?: 0)
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)

        private fun handleItemClick(adapter: ChooseCityAdapter, data: City, view: View) {
            // Nothing happens when no callback is set.
            if (adapter.callback != null) adapter.callback?.onClick(data)
        }

        fun bindData(data: City) {
            nameTv.text = data.name_city.toString()

            // The listener is set again on every bind, so a recycled row reports the city it
            // currently shows.
            itemView.setOnClickListener {
                handleItemClick(this@ChooseCityAdapter, data, it)
            }
        }
    }
}
