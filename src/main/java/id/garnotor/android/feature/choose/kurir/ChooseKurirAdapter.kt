/*
 * Shows staff members and tells the registered ItemClickCallback which one was tapped. Because
 * setItems appends, a caller that reloads must call clearAdapter first or the rows repeat.
 */
package id.garnotor.android.feature.choose.kurir

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.staff.Staff

/**
 * Courier rows (name and phone). setItems appends; clearAdapter empties the list.
 */
class ChooseKurirAdapter : RecyclerView.Adapter<ChooseKurirAdapter.ViewHolder>() {

    private val listStaff = mutableListOf<Staff>()
    /**
     * Until setCallback is called, taps do nothing.
     */
    private var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Staff)
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    /**
     * Empties the list and redraws all rows at once.
     */
    fun clearAdapter() {
        listStaff.clear()
        notifyDataSetChanged()
    }

    fun setItems(list: List<Staff>) {
        // start is the old size, so only the new rows are announced. For example, with 10 rows and
        // 5 new ones, positions 10 to 14 are inserted.
        val start = itemCount
        listStaff.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_choose_kurir, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(listStaff[position])
    }

    override fun getItemCount(): Int = listStaff.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val phoneTv: TextView = view.findViewById(R.id.tv_phone)

        fun bindData(data: Staff) {
            nameTv.text = data.full_name
            phoneTv.text = data.phone_number
            // Set on every bind, so a recycled row reports the staff member it now shows.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }
}
