/*
 * Shows mart products as square cells with a name, a formatted price and a rounded image, and
 * reports taps to ItemClickCallback. The list only grows through setItems, which appends, and it
 * only empties through clearAdapter. When checkStock is on, a tap reaches the callback only for
 * products that are not stock-tracked or that have positive stock; otherwise an "Out of stock"
 * toast shows. setCheckStok switches that check and rebinds every row.
 */
package id.garnotor.android.feature.mart.home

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

class ProductAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Defaults to true, so stock gating applies until setCheckStok(false) is called.
     */
    private var checkStock: Boolean = true
    var callback: ItemClickCallback? = null
    private val listProduct = ArrayList<Product>()

    interface ItemClickCallback {
        fun onClick(product: Product)
    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int = listProduct.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates this adapter's ViewHolder, so this check always
        // passes.
        if (holder is ViewHolder) {
            val product = listProduct[position]
            holder.bindData(product,position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            layoutInflater.inflate(
                R.layout.item_list_food_product_square,
                parent,
                false
            )
        )
    }

    /**
     * Rebinds every row with notifyDataSetChanged; the flag itself is only read when a row is
     * tapped.
     */
    fun setCheckStok(bool: Boolean){
        checkStock = bool
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)


        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int) {
            nameTv.text = data.name_product.toString()

            /*Desc*/
            val product_description = data.description

            /*Price*/
            if (AppConstant.DECIMAL.decimalData == "No Decimal"){
                // No Decimal mode uses a grouping pattern with no fraction digits, so any fraction
                // is rounded away.
                val pattern = "#,###,###"

                // Stays 0.0 when the price text is not a number, so the cell then shows the
                // currency followed by 0.
                var sellingprice = 0.0
                try {
                    sellingprice = data.selling_price!!.toDouble()
                } catch (e: NumberFormatException) {
                }

                val formatter = DecimalFormat(pattern)

                // Commas from the grouping become dots: in a locale with comma grouping, 1500000
                // formats as "1,500,000", then becomes "1.500.000", followed by a space and the
                // unit.
                priceTv.text =
                    AppConstant.CURRENCY.currencyData+ formatter.format(
                            sellingprice
                        ).replace(",", ".")+" "+data.unit

            }else{
                // Every other decimal mode shows the raw selling_price text without any
                // formatting.
                priceTv.text =
                    AppConstant.CURRENCY.currencyData+data.selling_price!!+" "+data.unit

            }

            // With no image URL the logo is loaded directly; otherwise the logo serves as both
            // placeholder and error fallback, and both paths center-crop and round the corners by
            // 8 pixels.
            if (data.img == null){
                GlideApp.with(itemView.context)
                    .load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)

            }else{
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }
            // The listener is reset on each bind, so it holds the current product and reads
            // callback and checkStock at tap time; with no callback set, a tap does nothing.
            wrapper.setOnClickListener {
                if (callback != null) {
                    if (checkStock){
                        // A stock of "0" in have_stock means the product is not stock-tracked
                        if ("0" == data.have_stock){
                            callback?.onClick(data)
                        }else{
                            // Tracked stock is parsed at tap time. Zero or less shows the toast,
                            // as does a missing stock or one that is not a number.
                            if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0){
                                callback?.onClick(data)
                            }else{
                                Toast.makeText(itemView.context, "Out of stock",Toast.LENGTH_SHORT).show()
                            }
                        }
                    }else{
                        callback?.onClick(data)
                    }
                }
            }
        }
    }

    /**
     * Appends and announces only the new range: with 3 items held and a list of 2, insertion is
     * notified at index 3 for 2 items, while a null list adds nothing and notifies a range of size
     * 0.
     */
    fun setItems(list : List<Product>?) {
        val startIndex = itemCount
        list?.let { this.listProduct.addAll(it) }
        this.notifyItemRangeInserted(startIndex, list?.size ?: 0)
    }
}
