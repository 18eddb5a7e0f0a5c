/*
 * Shows a list of Price entries in a RecyclerView, where each row shows name_price and initial and
 * hands the tapped Price to an optional callback. Items arrive through setItems, which appends and
 * announces only the new range. clearAdapter empties the list and forces a full rebind.
 * getItemCount reads the same backing list that onBindViewHolder indexes, so the two stay in step.
 */
package id.garnotor.android.feature.topup.add

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.price.Price
import java.util.ArrayList

class PriceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: ItemClickCallback? = null
    /**
     * Backing list owned by the adapter and changed only by setItems and clearAdapter.
     */
    private val listProduct = ArrayList<Price>()
    private var checkStock = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_price, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only rows of the inner ViewHolder type are bound; any other holder is left as it is.
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data, position)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val infoTv: TextView = view.findViewById(R.id.tv_initial)
        private val wrapper: LinearLayout = view.findViewById(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Price, position: Int) {
            nameTv.text = data.name_price.toString()
            infoTv.text = data.initial.toString()

            // The listener is set again on each bind, so a recycled row reports the Price it shows
            // now rather than one it showed earlier.
            wrapper.setOnClickListener {
                if (callback != null) {
                    callback?.let {
                        it.onClick(data)
                    }
                }
            }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Price)
    }


    /**
     * Appends rather than replaces: with 3 items held and a list of 2 passed, the new rows take
     * positions 3 and 4 and notifyItemRangeInserted(3, 2) is sent; a null list adds nothing and
     * notifies a range of 0.
     */
    fun setItems(list: List<Price>?) {
        // Read before addAll so it marks where the inserted range starts.
        val posisi = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(posisi, list?.size ?: 0)
    }

    fun setCheckStok(stok: Boolean) {
        this.checkStock = stok
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        // A full notifyDataSetChanged follows because the removed range is not recorded.
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = listProduct.size
}
