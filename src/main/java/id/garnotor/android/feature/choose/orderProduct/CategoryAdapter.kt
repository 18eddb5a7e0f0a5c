/*
 * Each row owns a nested RecyclerView. Binding a row collapses that list and drops its adapter. A
 * tap on a collapsed row asks the server for that category's sub categories and, on success, fills
 * and shows the nested list; a tap on an expanded row only hides it. key and idStore stay fixed
 * for the adapter's life and go into every request.
 */
package id.garnotor.android.feature.choose.orderProduct

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.garnotor.android.R
import id.garnotor.android.models.newProduct.CategoryData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Category rows of a store. Tapping a row loads its sub categories into the row's own list
 * (SubCategoryAdapter) and tapping again folds them away.
 */
class CategoryAdapter(
    private val lists: List<CategoryData>,
    private val key: String,
    private val idStore: String
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.text)
        val subList: RecyclerView = itemView.findViewById(R.id.sub_category)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_order, parent, false)
        return ViewHolder(view).also {
            // The nested layout manager is set once per holder and kept when the holder is
            // rebound.
            it.subList.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = lists[position]
        holder.nameTv.text = data.name_category
        // Holders are reused, so a row that was expanded for another category must start collapsed
        // and empty.
        holder.subList.visibility = View.GONE
        holder.subList.adapter = null
        holder.itemView.setOnClickListener {
            if (holder.subList.visibility == View.VISIBLE) {
                holder.subList.visibility = View.GONE
            } else {
                // Every expand sends a new request. Nothing is cached, so showing a row again
                // after hiding it fetches its sub categories again.
                loadSubCategory(holder, data.id_category)
            }
        }
    }

    private fun loadSubCategory(holder: ViewHolder, idCategory: String?) {
        Api.client().getSubCategory(key, idStore, idCategory).enqueue(object : Callback<Endpoint.SubCategoryList> {
            override fun onResponse(call: Call<Endpoint.SubCategoryList>, response: Response<Endpoint.SubCategoryList>) {
                val subs = response.body()?.data
                if (response.isSuccessful && subs != null) {
                    // A new SubCategoryAdapter replaces any earlier one, and the list is shown
                    // only after it has data.
                    holder.subList.adapter = SubCategoryAdapter(subs)
                    holder.subList.visibility = View.VISIBLE
                } else {
                    // Shows the HTTP status, such as "500", and the row stays collapsed.
                    Toast.makeText(holder.itemView.context, response.code().toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<Endpoint.SubCategoryList>, t: Throwable) {
                Toast.makeText(holder.itemView.context, "Network Error...Please try again", Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun getItemCount(): Int = lists.size
}
