/*
 * Shows categories in a RecyclerView, each row giving the category name in full and passed through
 * toInitialCapital, and sends taps on the row wrapper to an optional callback. Rows are only
 * appended by setItems and wiped by clearAdapter, so a caller replaces the content by calling
 * clearAdapter first and then setItems.
 */
package id.garnotor.android.feature.mart.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.utils.toInitialCapital

import id.garnotor.android.R
import id.garnotor.android.models.category.Category

import java.util.ArrayList

class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read when a tap happens, not when a row is bound, so a callback set later still applies;
     * while it is null, taps do nothing.
     */
    var callback: ItemClickCallback? = null
    private val listProduct: MutableList<Category> = ArrayList(0)
    private var checkStock: Boolean = true

    interface ItemClickCallback {
        fun onClick(data: Category)
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is ViewHolder) {
            val foto = listProduct[i]
            holder.bindData(foto, i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_category_store, parent, false))
    }

    /**
     * Stores the flag and redraws every row.
     */
    fun setCheckStok(checkStok: Boolean) {
        this.checkStock = checkStok;
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces: the old count is the first new position, so 3 existing rows
     * plus 4 items notify an insert at 3 of length 4; null adds nothing and notifies a range of 0.
     */
    fun setItems(items: List<Category>?) {
        val index = itemCount
        if (items != null)
            listProduct.addAll(items)
        notifyItemRangeInserted(index, items?.size ?: 0)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val infoTv: TextView = view.findViewById(R.id.tv_initial)
        private val wrapper: LinearLayout = view.findViewById(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Category, i: Int) {
            nameTv.text = data.name_category.toString()
            infoTv.text = data.name_category.toInitialCapital()
            // The listener captures this binding's category, and rebinding a recycled view
            // replaces it, so a tap reports the row now shown.
            wrapper.setOnClickListener {
                if (callback != null) {
                    callback?.onClick(data)
                }
            }
        }
    }
}
