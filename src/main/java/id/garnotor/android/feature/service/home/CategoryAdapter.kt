/*
 * Shows categories as RecyclerView rows, each with a name and a rounded image loaded through
 * Glide, and reports row taps through an optional callback. Rows are only appended by setItems and
 * dropped all at once by clearAdapter, so a caller replaces the contents by calling clearAdapter
 * and then setItems. Each bind attaches a click listener to the row wrapper that forwards the
 * bound Category to whatever callback is set when the tap happens.
 */
package id.garnotor.android.feature.service.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.category.Category
import id.garnotor.android.utils.glide.GlideApp

class CategoryAdapter  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list. Its order is the display order, and onBindViewHolder indexes it directly by
     * adapter position.
     */
    private val listProduct = mutableListOf<Category>()
    var callback: ItemClickCallback? = null
    interface ItemClickCallback {
        fun onClick(data: Category)
    }
    private var checkStock = true
    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = listProduct.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // onCreateViewHolder only ever creates the inner ViewHolder, so this check passes for
        // every row this adapter creates.
        if (holder is ViewHolder) {
            holder.bindData(listProduct[i], i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_list_category_servicestore, parent, false)
        return ViewHolder(view)
    }

    fun setCheckStok(checkStock: Boolean) {
        this.checkStock = checkStock
        notifyDataSetChanged()
    }

    /**
     * Appends and does not replace. With 4 rows present and 3 new items, lastPosition is 4 and
     * rows 4 to 6 are announced as inserted.
     */
    fun setItems(list: List<Category>?) {
        val lastPosition = itemCount
        list?.let { listProduct.addAll(it) }
        // A null list adds nothing and reports an insert of zero items.
        notifyItemRangeInserted(lastPosition, list?.size ?: 0)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val imageIv = view.findViewById<ImageView>(R.id.tv_images)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Category, i: Int) {

            nameTv.text = data.name_category.toString()

            // With no image, the bundled logo gets the same CenterCrop plus RoundedCorners(8)
            // treatment. In the other branch the logo is also the placeholder and the error image,
            // so a failed download looks the same as a missing one.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            }
            // The listener is replaced on every bind and captures the current data, so a recycled
            // row reports its new item, not the one it showed before.
            wrapper.setOnClickListener { view -> onWrapperClick(this@CategoryAdapter, data, view) }


        }

        /**
         * The callback is read at tap time, so a callback assigned after the rows were bound still
         * receives clicks.
         */
        private fun onWrapperClick(adapter: CategoryAdapter, data: Category, view: View?) {
            if (adapter.callback != null) {
                adapter.callback?.onClick(data)
            }
        }
    }


}
