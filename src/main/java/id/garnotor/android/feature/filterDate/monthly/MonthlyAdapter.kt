/*
 * Shows a list of month ranges as abbreviated month names and highlights the one whose first day
 * matches the current filter. setItems replaces the list and the selected filter together and
 * redraws every cell. Each bound cell sends its own item to the callback when tapped.
 */
package id.garnotor.android.feature.filterDate.monthly

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.FilterDialogDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * One cell per month; the month of the current filter is highlighted.
 */
class MonthlyAdapter : RecyclerView.Adapter<MonthlyAdapter.ViewHolder>() {
    private var callback: ItemClickCallback? = null
    private val list = ArrayList<FilterDialogDate>()
    private var selected: FilterDialogDate? = null
    /**
     * MMM prints the short month name in the default locale.
     */
    private val formatter = DateTimeFormatter.ofPattern("MMM")

    fun setCallback(callback: ItemClickCallback?) {
        this.callback = callback
    }

    /**
     * Replaces the shown months.
     */
    fun setItems(items: List<FilterDialogDate>, selected: FilterDialogDate?) {
        list.clear()
        list.addAll(items)
        this.selected = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_filter_date, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)

        fun bindData(data: FilterDialogDate) {
            nameTv.text = data.firstDate?.date?.format(formatter)
            // Only firstDate is compared, and only when it is non-null. An empty selected filter
            // and an item without a first date would both give null, but neither is ever
            // highlighted.
            val isSelected = data.firstDate?.date != null && data.firstDate?.date == selected?.firstDate?.date
            nameTv.setBackgroundResource(if (isSelected) R.drawable.bg_filter_date_selected else R.drawable.bg_filter_date)
            // With no callback set, taps do nothing.
            itemView.setOnClickListener { callback?.onClick(data) }
        }
    }

    interface ItemClickCallback {
        fun onClick(data: FilterDialogDate)
    }
}
