/*
 * Backs the grid of weight options. It holds the weights in a private list, builds one row per
 * item from item_list_weight, and reports taps to an optional ItemClickCallback with the tapped
 * weight and its position. The activity replaces the contents by calling clearAdapter and then
 * setItems. After a selection it calls clickItem, which only logs and redraws the rows.
 */
package id.garnotor.android.feature.book.send.main

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.book.Weight
import id.garnotor.android.utils.toInitialCapital

class WeightAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val listProduct = mutableListOf<Weight>()
    var callback: ItemClickCallback? = null
    private var checkStock = true
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        private val wrapper = itemView.findViewById<LinearLayout>(R.id.ll_wrapper)
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_name)
        private val infoTv = itemView.findViewById<TextView>(R.id.tv_initial)

        private fun onWrapperClick(i: Int, adapter: WeightAdapter, data: Weight, view: View?) {
            Log.d("posisi", i.toString())
            // Does nothing beyond logging when no callback is set.
            if (adapter.callback != null) {
                adapter.callback?.let {
                    it.onClick(data, i)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: Weight, i :Int) {
            nameTv?.text = data.name_weight.toString()
            infoTv.text = data.name_weight.toInitialCapital()
            // The position is captured at bind time, and the callback receives that value together
            // with the bound weight.
            wrapper.setOnClickListener(){onWrapperClick(i, adapter = this@WeightAdapter, data,it)}
        }

    }


    fun clearAdapter() {
        listProduct.clear()
        // A full notify is used because every row is removed at once.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always creates this inner ViewHolder, so the check only guards the
        // cast.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_weight, parent , false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(list: List<Weight>?) {
        // Appends after the existing rows. With 3 rows and 4 new items, the insert is notified
        // from position 3 with count 4. A null list adds nothing.
        val lastPosition = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(lastPosition, list?.size ?: 0)
    }

    fun setCheckStok(boolean: Boolean) {
        // Stores the flag and rebinds every row.
        checkStock = boolean
        notifyDataSetChanged()
    }

    interface ItemClickCallback {
        fun onClick(data: Weight, i: Int)
    }

    fun clickItem(i: Int){
        Log.d("Posisi click", i.toString())
        // The position is only logged and no selection is stored, so the redraw rebinds every row
        // with the same data.
        notifyDataSetChanged()
    }
}
