/*
 * Renders product rows with name, description, hour, formatted price, stock label and image, and
 * forwards taps to ItemClickCallback. Items only accumulate through setItems and are removed only
 * by clearAdapter. When checkStock is true, which is the default, a product whose have_stock is
 * not "0" and whose stock parses to zero or less, or doesn't parse, is not passed on. A toast asks
 * for another date instead. setCheckStok switches this gate and rebinds all rows.
 */
package id.garnotor.android.feature.choose.productOrder

import android.annotation.SuppressLint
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
import id.garnotor.android.models.product.Product
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp
import java.text.DecimalFormat
import java.text.NumberFormat

class ChooseProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listProduct = mutableListOf<Product>()
    /**
     * Read when a row is clicked, so a change applies to every row's next tap.
     */
    private var checkStock: Boolean = true
    /**
     * While null, taps on rows do nothing.
     */
    var callback: ItemClickCallback? = null

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's own ViewHolder type is bound; any other holder is left as it is.
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_choose_product, parent, false))
    }

    override fun getItemCount(): Int = listProduct.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_price)
        private val stockTv: TextView = itemView.findViewById(R.id.tv_stok)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val infoTv: TextView = itemView.findViewById(R.id.tv_info)
        private val hourTv: TextView = itemView.findViewById(R.id.tv_hour)

        private val wrapper: LinearLayout = itemView.findViewById(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int) {
            // The string templates turn a null name or description into the text "null".
            nameTv.text = "${data.name_product}"
            infoTv.text = "${data.description}"
            hourTv.text = data.hour
            if (AppConstant.DECIMAL.getDecimalData() == "No Decimal") {
                // An unparsable price is shown as zero
                val amount = try {
                    data.selling_price!!.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                // There are no fraction digits, so the value is rounded. For example, "1500000"
                // gives "1,500,000", which becomes "1.500.000" after the replace. The currency
                // prefix and then a space and the unit are added around it.
                val formatter: NumberFormat = DecimalFormat("#,###,###")
                val formattedNumber = formatter.format(amount)
                priceTv.text = AppConstant.CURRENCY.getCurrencyData() + formattedNumber.replace(",", ".") + " " + data.unit
            } else {
                // With any other decimal setting, the raw price string is shown unformatted.
                priceTv.text = AppConstant.CURRENCY.getCurrencyData() + data.selling_price!! + " " + data.unit
            }

            // A product with have_stock "0" shows no stock label, and its taps skip the stock
            // check.
            if ("0" == data.have_stock) {
                stockTv.visibility = View.GONE
                wrapper.isEnabled = true
                wrapper.isClickable = true
            } else {
                stockTv.visibility = View.VISIBLE
                // A null or non-numeric stock counts as 0: "3" shows as available, while "abc" or
                // "0" shows as unavailable. The type "Personal" shows a seat count; any other type
                // shows car wording.
                if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0) {
                    if(data.type == "Personal"){
                        stockTv.text = "Seat Available : " + data.stock!! + " Seat"
                    }
                    else{
                        stockTv.text = "Car Available"
                    }

                    stockTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryLight))
                } else {
                    if(data.type == "Personal"){
                        stockTv.text = "* Seats not Available"
                    }
                    else{
                        stockTv.text = "* Car not available"
                    }

                    stockTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.vermillion))
                }

                wrapper.isEnabled = true
                wrapper.isClickable = true
            }

            // With no image, the bundled logo is drawn. Otherwise the logo serves as placeholder
            // and error image. Both paths center-crop and round the corners by 8.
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

            wrapper.setOnClickListener {
                if (callback != null) {
                    // A product is blocked only when the gate is on, have_stock isn't "0" and the
                    // parsed stock is not above zero.
                    if (checkStock) {
                        if ("0" == data.have_stock) {
                            callback?.onClick(data)
                        } else {
                            if ((data.stock?.toDoubleOrNull() ?: 0.0) > 0) {
                                callback?.onClick(data)
                            } else {
                                Toast.makeText(itemView.context, "Please choose another date", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        callback?.onClick(data)
                    }
                }
            }
        }
    }

    fun setItems(items: List<Product>?) {
        // Only the new range is announced. For example, 10 existing rows plus 5 new ones notify
        // positions 10 to 14. A null list adds nothing.
        val start = itemCount
        if (items != null) {
            listProduct.addAll(items)
            notifyItemRangeInserted(start, items.size)
        }
    }

    interface ItemClickCallback {
        fun onClick(data: Product)
    }

    fun setCheckStok(need: Boolean) {
        checkStock = need
        notifyDataSetChanged()
    }

}
