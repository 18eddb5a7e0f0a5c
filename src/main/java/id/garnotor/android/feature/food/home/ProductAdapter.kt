/*
 * Shows food products in a RecyclerView as square cards with a name, a formatted price and a
 * rounded image, and reports taps through ItemClickCallback. Rows are only appended by setItems or
 * emptied by clearAdapter, both working on the one list that getItemCount and onBindViewHolder
 * read. A tap is forwarded only when a callback is set and, while stock checking is on, the
 * product either has have_stock "0" or a stock above zero. Otherwise a toast says it is out of
 * stock.
 */
package id.garnotor.android.feature.food.home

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

    private val listProduct = mutableListOf<Product>()
    var callback: ItemClickCallback? = null
    /**
     * Defaults to true, so taps are stock-checked until setCheckStok(false) is called.
     */
    private var checkStock = true

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_food_product_square, parent, false))
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(listProduct[position], position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_price)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val wrapper: LinearLayout = itemView.findViewById(R.id.ll_wrapper)
        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int) {
            nameTv.text = data.name_product.toString()
            val desc = data.description
            // With the "No Decimal" setting, the price is parsed and grouped with dots, so
            // "1500000" shows as "1.500.000", and a value that does not parse shows as 0.
            // Otherwise the raw string is printed. In both cases selling_price must be non-null or
            // !! throws.
            if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                priceTv.text = "${AppConstant.CURRENCY.currencyData}${
                    DecimalFormat("#,###,###").format(
                        data.selling_price!!.toDoubleOrNull() ?: 0.0
                    ).replace(",", ".")
                } ${data.unit}"
            } else {
                priceTv.text = "${AppConstant.CURRENCY.currencyData}${data.selling_price!!} ${data.unit}"
            }


            // Without an image URL the logo is loaded directly. With one, the logo serves as both
            // the placeholder and the error image, so every card ends up showing a picture.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }

            // With checking on, a stock of "2.5" passes, while "0", null or non-numeric stock is
            // read as 0.0 and blocked unless have_stock is "0".
            wrapper.setOnClickListener {
                if (callback != null) {
                    if (checkStock) {
                        if ("0" == data.have_stock) {
                            callback?.onClick(data)
                        } else {
                            if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0) {
                                callback?.onClick(data)
                            } else {
                                Toast.makeText(itemView.context,"Out of stock", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        callback?.onClick(data)
                    }
                }
            }
        }
    }


     /**
      * The click listener reads this field at tap time, so the new value also applies at once to
      * rows already bound.
      */
     fun setCheckStok(check : Boolean) {
         this.checkStock = check
         notifyDataSetChanged()
     }

    fun setItems(data: List<Product>?) {
        // New items go after the current ones and only that range is notified, e.g. 10 rows plus 5
        // new ones notify positions 10 to 14.
        val size = itemCount
        data?.let { listProduct.addAll(it) }
        // A null list adds nothing and notifies an empty range at the end.
        notifyItemRangeInserted(size, data?.size ?: 0)
    }

    interface ItemClickCallback {
        fun onClick(product: Product)
    }
}
