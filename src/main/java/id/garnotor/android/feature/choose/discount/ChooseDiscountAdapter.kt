/*
 * Holds the vouchers shown by ChooseDiscountActivity and calls the click lambda with the bound
 * voucher. Each setItems call swaps the whole list and rebinds every row.
 */
package id.garnotor.android.feature.choose.discount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.discount.Discount

/**
 * Voucher rows of the discount picker (name, code, note); setItems replaces the list.
 */
class ChooseDiscountAdapter(private val onClick: (Discount) -> Unit) : RecyclerView.Adapter<ChooseDiscountAdapter.ViewHolder>() {

    private val listDiscount = mutableListOf<Discount>()

    /**
     * The elements are copied into listDiscount, so later changes to the caller's list do not show
     * until setItems runs again. An empty list empties the screen.
     */
    fun setItems(list: List<Discount>) {
        listDiscount.clear()
        listDiscount.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_choose_discount, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(listDiscount[position])
    }

    override fun getItemCount(): Int = listDiscount.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val codeTv: TextView = view.findViewById(R.id.tv_code)
        private val noteTv: TextView = view.findViewById(R.id.tv_detail)

        fun bindData(data: Discount) {
            nameTv.text = data.name_discount
            codeTv.text = data.code
            noteTv.text = data.note
            // The listener is set again on every bind, so a recycled row always reports the
            // voucher it now shows.
            itemView.setOnClickListener { onClick(data) }
        }
    }
}
