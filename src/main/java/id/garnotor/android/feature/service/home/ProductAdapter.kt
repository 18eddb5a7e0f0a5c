/*
 * Shows products as square cards in a RecyclerView, each with a name, a formatted price and a
 * rounded image, and reports taps through ItemClickCallback. setItems appends to the current list
 * instead of replacing it, so callers use clearAdapter first to refresh. Whether a tap reaches the
 * callback depends on checkStock and on the product's stock fields.
 */
package id.garnotor.android.feature.service.home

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

class ProductAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private val listProduct = ArrayList<Product>()
    var callback:ItemClickCallback? = null
    /**
     * On by default, so taps are stock-checked until setCheckStok(false) is called.
     */
    private var checkStock  = true

    interface ItemClickCallback{
        fun onClick(data: Product)
    }
    fun clearAdapter(){
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder){
            val data = listProduct[position]
            holder.bindData(data,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_food_product_square,parent,false)
        return ViewHolder(view)
    }

    fun setCheckStok(data: Boolean){
        checkStock  = data
        notifyDataSetChanged()
    }

    fun setItems(data: List<Product>?)
    {
        // Appends; null data changes nothing. With 3 items and 2 new ones, oldSize is 3 and the
        // call announces positions 3 and 4.
        val oldSize = itemCount
        data?.let {
            listProduct.addAll(it)
        }
        data?.let {
            notifyItemRangeInserted(oldSize, it.size)
        }

    }

    override fun getItemCount(): Int = listProduct.size



    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val nameTv = view.findViewById<TextView>(R.id.tv_name)
        private val priceTv = view.findViewById<TextView>(R.id.tv_price)
        private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Product, position: Int)
        {
            nameTv.text = data.name_product.toString()

            val deskripsi = data.description

            // "No Decimal" drops fractions and groups thousands. For example, selling_price
            // "1500000" formats to "1,500,000", the commas become dots, and the row shows the
            // currency, then "1.500.000", a space and the unit. An unparseable price shows as 0,
            // but a null price throws from !! in either branch, because only NumberFormatException
            // is caught.
            if(AppConstant.DECIMAL.decimalData == "No Decimal")
            {
                priceTv.setText(AppConstant.CURRENCY.currencyData+ DecimalFormat("#,###,###").format(try { data.selling_price!!.toDouble() } catch (e: NumberFormatException) { 0.0 }).replace(",",".")+" "+data.unit)
            }
            else
            {
                // Any other setting prints the raw price string without formatting.
                priceTv.text = AppConstant.CURRENCY.currencyData+data.selling_price!!+" "+data.unit.toString()
            }


            // Without an image the logo is shown; with one, the logo stands in while loading and
            // after a load error. Both paths crop and round the corners by 8 pixels.
            if(data.img==null){
                GlideApp.with(itemView.context).load(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8)).into(imageIv)
            }else{
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }



            wrapper.setOnClickListener {
                onItemClick(this@ProductAdapter, data, this, it)
            }
        }



        // With stock checking on, products that track stock can only be picked while stock is above zero
        fun onItemClick(adapter: ProductAdapter, product: Product, holder: ViewHolder, view: View)
        {
            // With no callback set, taps are ignored silently.
            if (adapter.callback!=null){
                if (adapter.checkStock){
                    // A have_stock of "0" lets the tap through whatever the stock is; any other
                    // value, null included, needs stock to parse above zero. For example, stock
                    // "2" passes, while "0", null or "abc" all count as 0.0 and show the toast.
                    if (product.have_stock == "0"){
                        adapter.callback?.onClick(product)
                    }else{
                        if ((product.stock?.toDoubleOrNull() ?: 0.0) > 0.0){
                            adapter.callback?.onClick(product)
                        }else{
                            Toast.makeText(holder.itemView.context,"Out of stock",Toast.LENGTH_SHORT).show()
                        }
                    }
                }else{
                    adapter.callback?.onClick(product)
                }
            }
        }



    }

}
