/*
 * Shows store products in a RecyclerView as square cards with name, price and image, and passes a
 * tapped product to an outside callback. Items only grow through setItems, which appends and
 * notifies the inserted range, or are all dropped by clearAdapter. Each ViewHolder reads the
 * adapter's checkStock flag and callback at tap time, so changing either after binding still
 * applies to the next tap. The price text depends on the app-wide decimal setting, which is read
 * each time a card is bound.
 */
package id.garnotor.android.feature.store

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp

import java.text.DecimalFormat

class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickCallback{
        fun onClick(data: Product)
    }

    /**
     * Backing list. Positions in onBindViewHolder index straight into it, so every change to it
     * must be followed by the matching notify call.
     */
    private val listProduct = ArrayList<Product>()
    var callback: ItemClickCallback? = null
    /**
     * When true, taps on products that track stock are blocked once their stock reaches zero.
     * Starts as true.
     */
    private var checkStock: Boolean = true

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder){
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_list_food_product_square_store, parent, false)
    )

    /**
     * Triggers a full rebind, although only the click handling reads this flag.
     */
    fun setCheckStok(value: Boolean){
        this.checkStock = value
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing items. With 4 items already shown and 3 new ones, positions 4 to
     * 6 are reported as inserted. The list must not be null.
     */
    fun setItems(list: List<Product>?) {
        val index = this.itemCount

        this.listProduct.addAll(list!!)
        notifyItemRangeInserted(index, list.size)
    }

    override fun getItemCount(): Int = listProduct.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val priceTv: TextView = view.findViewById(R.id.tv_price)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)
        private val wrapper: LinearLayout = view.findViewById(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int){
            nameTv.text = data.name_product.toString()
            // Without decimals the price is parsed, rounded to a whole number with grouping, and
            // commas are swapped for dots. Under a comma-grouping locale, 1500000 shows as
            // 1.500.000. A price that does not parse shows as 0.
            if (AppConstant.DECIMAL.getDecimalData() == "No Decimal") {
                val formatter = DecimalFormat("#,###,###")
                val amount =
                    formatter.format(data.selling_price!!.toDoubleOrNull() ?: 0.0)
                priceTv.text =
                    AppConstant.CURRENCY.getCurrencyData() + amount.replace(",", ".").toString()
            } else {
                // With decimals the raw price string is shown unchanged after the currency.
                priceTv.text = AppConstant.CURRENCY.getCurrencyData() + data.selling_price!!
            }

            // Both branches apply the same crop and 8-pixel corner rounding. A missing image loads
            // the logo directly, while a set image shows the logo during loading and on error.
            if (data.img == null){
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8)
                    )
                    .into(imageIv)
            }else{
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

            // The listener captures this binding's product, and each rebind replaces it, so a
            // recycled view never reports a stale item.
            wrapper.setOnClickListener { v ->
                handleItemClick(this@ProductAdapter, data, this@ViewHolder, v)
            }
        }

        // Products that track stock can only be picked while stock is left
        private fun handleItemClick(adapter: ProductAdapter, product: Product, holder: ViewHolder, v: View) {
            // With no callback set, taps do nothing and no toast is shown.
            if (adapter.callback != null) {
                if (adapter.checkStock) {
                    // A have_stock of "0" lets the product through regardless of stock. Otherwise
                    // stock must parse to more than zero, and a null or non-numeric stock counts
                    // as zero and shows the toast.
                    if ("0" == product.have_stock) {
                        adapter.callback?.onClick(product)
                    } else if ((product.stock?.toDoubleOrNull() ?: 0.0) > 0.0) {
                        adapter.callback?.onClick(product)
                    } else {
                        Toast.makeText(holder.itemView.context, "Out of stock", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    adapter.callback?.onClick(product)
                }
            }
        }

    }

}
