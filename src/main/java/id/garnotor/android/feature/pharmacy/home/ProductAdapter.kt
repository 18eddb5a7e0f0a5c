/*
 * Shows a list of products in a RecyclerView, each with name, price, unit and a rounded image, and
 * passes clicks to an optional callback. Items are only appended through setItems and removed all
 * at once through clearAdapter. The checkStock flag is read at click time and decides whether
 * stock is checked before the callback runs.
 */
package id.garnotor.android.feature.pharmacy.home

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

    private val listProduct = ArrayList<Product>()
   private var checkStock = true
    // checkStock
    //  TRUE  : DI CEK DULU STOK NYA (HAVE STOK / NOT HAVE STOK)
    //  FALSE : LANGSUNG DITERUSKAN KE CALLBACK


    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onClick(product: Product)
    }

    /**
     * Changes the click rule for all rows and rebinds every visible row.
     */
    fun setCheckStok(checkStock:Boolean){
        this.checkStock = checkStock
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        this.listProduct.clear()
        notifyDataSetChanged()
    }
    /**
     * Appends rather than replaces: with 5 items and a 3-item list, rows 5 to 7 are announced as
     * inserted, so call clearAdapter first to replace the list. A null list changes nothing.
     */
    fun setItems(list: List<Product>?) {
        val size = itemCount
        list?.let { this.listProduct.addAll(it) }
        if (list != null) {
            notifyItemRangeInserted(size, list.size)
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val nameTv: TextView = v.findViewById(R.id.tv_name)
        private val priceTv: TextView = v.findViewById(R.id.tv_price)
        private val imageIv: ImageView = v.findViewById(R.id.iv_photo)
        private val wrapper: LinearLayout = v.findViewById(R.id.ll_wrapper)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, pos: Int) {
            nameTv.text = data.name_product + ""
            val des = data.description
            // With the no-decimal setting the price is rounded to a whole number and grouped with
            // dots, so "12500.6" becomes 12.501; otherwise the stored price string is shown as it
            // is.
            if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                // an unparsable price is shown as 0
                val amount = try { data.selling_price!!.toDouble() } catch (e: NumberFormatException) { 0.0 }
                priceTv.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")+" "+ data.unit
            } else
                priceTv.text = AppConstant.CURRENCY.currencyData + data.selling_price!! +" "+ data.unit

            // Without an image URL the app logo is loaded directly; with one, the logo also stands
            // in while loading and on error. Both paths crop to the view and round the corners by
            // 8.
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

            // Nothing happens without a callback. With checkStock on, a have_stock of "0" goes
            // straight to the callback; any other value requires stock to parse as a number above
            // 0. So "2.5" passes, while a missing or non-numeric stock counts as 0 and shows the
            // out-of-stock toast.
            wrapper.setOnClickListener {
                if (callback != null) {
                    if (checkStock) {
                        if ("0" == data.have_stock) {
                            callback?.onClick(data)
                        } else {
                            if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0) {
                                callback?.onClick(data)
                            } else {
                                Toast.makeText(itemView.context, "Out of stock", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        callback?.onClick(data)
                    }
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        val view: View =  LayoutInflater.from(parent.context).inflate(R.layout.item_list_food_product_square,
            parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data,position)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }
}
