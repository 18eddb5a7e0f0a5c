/*
 * Shows each sub category's name in a list row. Tapping a row serializes that sub category to JSON
 * with Gson and opens OrderActivity. The click handler needs a context, which is captured when a
 * row is created, so rows can only be bound after onCreateViewHolder has run at least once.
 */
package id.garnotor.android.feature.choose.orderProduct

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import id.garnotor.android.R
import id.garnotor.android.feature.food.main.OrderActivity
import id.garnotor.android.models.newProduct.SubCategoryData

class SubCategoryAdapter(lists: List<SubCategoryData>) : RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>(){
    /**
     * Set from the parent view in onCreateViewHolder. The click listeners use it later to start
     * OrderActivity.
     */
    lateinit var context: Context
    private val lists = lists

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = this.lists[position]
        holder.itemView.findViewById<TextView>(R.id.text).text = data.name_category

        // Pass the selected sub category to the order screen as JSON
        holder.itemView.setOnClickListener {
            // The whole SubCategoryData object is serialized, not just its name, so the order
            // screen receives every field of the tapped row.
            val json = Gson().toJson(data)
            // The data reaches OrderActivity through its companion data before the activity starts, not as an
            // intent extra.
            OrderActivity.data = json
            val intent = Intent(context, OrderActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        val view = LayoutInflater.from(this.context).inflate(R.layout.item_sub_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.lists.size
    }
}
