/*
 * Shows the food cart as a RecyclerView list and sends each row's taps to an ItemClickCallback.
 * listProduct and tempList are kept in step: index i of tempList holds the id_product of
 * listProduct[i]. addItem uses that index to replace the row of a product already in the cart
 * instead of adding a second row. bindData formats price and stock with digit grouping when
 * AppConstant.DECIMAL is "No Decimal", and shows the stored strings as they are otherwise.
 */
package id.garnotor.android.feature.food.main

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import id.garnotor.android.R
import id.garnotor.android.models.cartFood.Cart
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp
import java.text.DecimalFormat

class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val listProduct: MutableList<Cart> = mutableListOf()
  /**
   * Product ids kept in the same order as listProduct; updateItem writes only listProduct, so the
   * id at that index stays as it was.
   */
  private val tempList: MutableList<String> = mutableListOf()
  /**
   * When null, taps on rows do nothing.
   */
  var callback: ItemClickCallback? = null

  interface ItemClickCallback {
    fun onDetail(cart: Cart, adapterPosition: Int)
    fun onIncrease(cart: Cart, adapterPosition: Int)
    fun onDecrease(cart: Cart, adapterPosition: Int)
    fun onNote(cart: Cart, adapterPosition: Int)
    fun onAddOnDialog(cart: Cart, adapterPosition: Int)
    fun onCountDialog(cart: Cart, adapterPosition: Int)
    fun onDelete(cart: Cart, adapterPosition: Int)
  }

  inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val nameTv = view.findViewById<TextView>(R.id.tv_name)
    private val priceTv = view.findViewById<TextView>(R.id.tv_price)
    private val stockTv = view.findViewById<TextView>(R.id.tv_stok)
    private val imageIv = view.findViewById<ImageView>(R.id.iv_photo)
    private val countTv = view.findViewById<TextView>(R.id.tv_count)
    private val decreaseBtn = view.findViewById<ImageView>(R.id.btn_minus)
    private val increaseBtn = view.findViewById<ImageView>(R.id.btn_plus)
    private val deleteBtn = view.findViewById<MaterialButton>(R.id.btn_delete)
    private val noteTv = view.findViewById<TextView>(R.id.tv_note)
    private val addOnTv = view.findViewById<ImageView>(R.id.tv_addon)

    @SuppressLint("SetTextI18n")
    fun bindData(data: Cart, position: Int) {
      nameTv.text = data.product?.name_product.toString()

      val decimalData = AppConstant.DECIMAL.decimalData
      if(decimalData == "No Decimal"){
        // Prices that cannot be parsed are shown as 0; thousands are separated by dots
        if(data.new_price == "0") {
          val sellingPrice = data.product?.selling_price!!
          val amount = try { sellingPrice.toDouble() } catch (e: NumberFormatException) { 0.0 }
          // DecimalFormat rounds to whole units with half-even rounding; with comma grouping,
          // 1500.5 becomes "1,500" and then "1.500".
          priceTv.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
        } else {
          val newPrice = data.new_price!!
          val amount = try { newPrice.toDouble() } catch (e: NumberFormatException) { 0.0 }
          priceTv.text = AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(amount).replace(",", ".")
        }
      } else {
        // In decimal mode the price strings are appended unparsed, so they appear exactly as
        // stored.
        if(data.new_price == "0") priceTv.text = AppConstant.CURRENCY.currencyData + data.product?.selling_price!!
        else priceTv.text = AppConstant.CURRENCY.currencyData + data.new_price!!
      }

      // Stock must be non-null and numeric; unlike the price, it is parsed with no fallback.
      val stockCheck : Double = data.product?.stock!!.toDouble()
      countTv.text = data.count.toString()

      // Package products show their item text in the note field in place of the cart note.
      if(data.product!!.packages == "YES") noteTv.text = data.product?.item.toString()
      else noteTv.text = data.note.toString()

      // A have_stock of "0" hides the stock line; in decimal mode a stock of 5 shows as "Stock :
      // 5.0".
      if("0" == data.product?.have_stock) stockTv.visibility = GONE
      else {
        stockTv.visibility = VISIBLE
        if(decimalData == "No Decimal"){
          stockTv.text = "Stock : " + DecimalFormat("#,###,###").format(stockCheck).replace(",", ".")
        } else stockTv.text = "Stock : $stockCheck"
      }

      // With no image URL the logo is loaded directly; otherwise the logo is the placeholder and
      // error image, and RoundedCorners(8) is in pixels.
      if (data.product?.img == null) {
        itemView.run {
          GlideApp
            .with(itemView.context)
            .load(R.drawable.logo_bulat)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageIv)
        }
      } else {
        itemView.run {
          GlideApp
            .with(itemView.context)
            .load(data.product?.img)
            .error(R.drawable.logo_bulat)
            .placeholder(R.drawable.logo_bulat)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageIv)
        }
      }

      // Listeners are set again on every bind so a recycled view never acts on an earlier row;
      // each one captures the position at bind time.
      increaseBtn.setOnClickListener { callback?.onIncrease(data, position) }
      decreaseBtn.setOnClickListener { callback?.onDecrease(data, position) }
      deleteBtn.setOnClickListener { callback?.onDelete(data, position) }
      itemView.setOnClickListener { callback?.onNote(data, position) }
      imageIv.setOnClickListener { callback?.onDetail(data, position) }
      countTv.setOnClickListener { callback?.onCountDialog(data, position) }
      addOnTv.setOnClickListener { callback?.onAddOnDialog(data, position) }
    }
  }

  /**
   * Example: with tempList ["A","B"], a cart for product "B" replaces row 1 and a cart for "C" is
   * appended as row 2.
   */
  fun addItem(cart: Cart) {
    if (tempList.indexOf(cart.product?.id_product) > -1) {
      val index = tempList.indexOf(cart.product?.id_product)
      listProduct[index] = cart
      tempList[index] = cart.product?.id_product!!
      notifyItemChanged(index)
    } else {
      // itemCount is read before the add, so it is the index of the new row.
      val i = itemCount
      listProduct.add(cart)
      tempList.add(cart.product?.id_product!!)
      notifyItemInserted(i)
    }
  }

  fun updateItem(cart: Cart, position: Int) {
    listProduct[position] = cart
    notifyItemChanged(position)
  }

  @SuppressLint("NotifyDataSetChanged")
  fun deleteItem(position: Int) {
    // Both lists lose the same index to stay aligned; a full refresh rebinds every row, so the
    // captured positions of later rows shift down.
    listProduct.removeAt(position)
    tempList.removeAt(position)
    notifyDataSetChanged()
  }

  /**
   * Appends to the current items and does not replace them; a null list adds nothing and notifies
   * a range of 0.
   */
  fun setItems(list: List<Cart>?) {
    val i = itemCount
    if (list != null) {
      for (data in list) {
        listProduct.add(data)
        // A null id_product throws here, after the earlier elements of the list were already
        // added.
        tempList.add(data.product?.id_product!!)
      }
    }
    notifyItemRangeInserted(i, list?.size ?: 0)
  }

  @SuppressLint("NotifyDataSetChanged")
  fun clearAdapter() {
    listProduct.clear()
    tempList.clear()
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = listProduct.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ViewHolder(
      (LayoutInflater.from(parent.context).inflate(
        R.layout.item_list_order_food,
        parent,
        false
      ))
    )
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    //Populating list item view with data
    when (holder) {
      is ViewHolder -> {
        val data: Cart? = listProduct[position]
        holder.bindData(data!!, position)
      }
    }
  }
}
