/*
 * Shows food products with their price, an optional stock line and a photo, and passes a tapped
 * product to the ItemClickCallback. The checkStock flag is read when a row is tapped: while it is
 * on, a product whose stock is tracked and not above zero gets a toast instead of a callback.
 * Prices follow the decimal and currency settings in AppConstant.
 */
package id.garnotor.android.feature.choose.productOrderFood

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.garnotor.android.R
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp
import java.text.DecimalFormat

/**
 * Food product rows of the picker. setItems appends until clearAdapter; with checkStock on, a
 * tracked product without stock cannot be picked.
 */
class ChooseProductAdapter : RecyclerView.Adapter<ChooseProductAdapter.ViewHolder>() {

    private val listProduct = mutableListOf<Product>()
    private var checkStock = true
    private var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(data: Product)
    }

    fun setCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    /**
     * The flag is read at tap time, so new taps follow it straight away; the rebind only redraws
     * the rows.
     */
    fun setCheckStok(checkStok: Boolean) {
        checkStock = checkStok
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    fun setItems(list: List<Product>) {
        // Appends: with 20 rows, 10 new ones are inserted at positions 20 to 29. Callers clear
        // first to replace the list.
        val start = itemCount
        listProduct.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_choose_product, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(listProduct[position])
    }

    override fun getItemCount(): Int = listProduct.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val infoTv: TextView = view.findViewById(R.id.tv_info)
        private val priceTv: TextView = view.findViewById(R.id.tv_price)
        private val stockTv: TextView = view.findViewById(R.id.tv_stok)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)
        private val wrapper: LinearLayout = view.findViewById(R.id.ll_wrapper)

        fun bindData(data: Product) {
            nameTv.text = data.name_product
            infoTv.text = data.description
            // With "No Decimal", the price is parsed, grouped and given dots for commas. Where the
            // locale groups with commas, "15000" gives "15,000" and then "15.000", and "15000.6"
            // rounds to "15.001". Text that does not parse shows "0". Otherwise selling_price is
            // shown as sent.
            val price = if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                val amount = data.selling_price?.toDoubleOrNull() ?: 0.0
                DecimalFormat("#,###,###").format(amount).replace(",", ".")
            } else {
                data.selling_price
            }
            priceTv.text = AppConstant.CURRENCY.currencyData + price
            // have_stock "0": stock is not tracked, so no stock line.
            val inStock = "0" == data.have_stock || (data.stock?.toDoubleOrNull() ?: 0.0) > 0
            if ("0" == data.have_stock) {
                stockTv.visibility = View.GONE
            } else {
                stockTv.visibility = View.VISIBLE
                stockTv.text = if (inStock) "Stock : " + data.stock else "* Out of stock"
                stockTv.setTextColor(ContextCompat.getColor(itemView.context, if (inStock) R.color.colorPrimaryLight else R.color.vermillion))
            }
            // Without an image URL the logo is loaded directly; with one, the logo shows while
            // loading and if loading fails.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                // CenterCrop runs before RoundedCorners, so the 8-pixel corners are cut from the
                // cropped image.
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }
            // Set on every bind, using the inStock value computed for this product.
            wrapper.setOnClickListener {
                if (!checkStock || inStock) {
                    callback?.onClick(data)
                } else {
                    Toast.makeText(itemView.context, "Product stock is empty", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
