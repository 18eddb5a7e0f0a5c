/*
 * Lists Bank entries in a RecyclerView, binding each row's name, detail text and image, and
 * reports a tap to an optional callback with both the Bank and its adapter position. Data enters
 * through setItems, which appends and signals only the inserted range. It leaves through
 * clearAdapter, which empties the list and rebinds everything. getItemCount and onBindViewHolder
 * both read the same list. Images load through Glide, with one drawable shown while loading and on
 * failure.
 */
package id.garnotor.android.feature.topup.data

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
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
import id.garnotor.android.models.bank.Bank
import id.garnotor.android.utils.glide.GlideApp
import java.util.ArrayList

class BankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: ItemClickCallback? = null
    /**
     * Owned by the adapter and changed only by setItems and clearAdapter, so positions passed to
     * the callback index into this list until its next change.
     */
    private val listProduct = ArrayList<Bank>()
    private var checkStock = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_bank, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data, position)
            }
        }
    }


    /**
     * Inner, so the click listener reads the adapter's callback at tap time rather than at bind
     * time.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val detailTv: TextView = view.findViewById(R.id.tv_info)
        private val wrapper: LinearLayout = view.findViewById(R.id.ll_wrapper)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Bank, position: Int) {
            nameTv.text = data.name_bank.toString()
            detailTv.text = data.detail.toString()

            // The same drawable serves as the placeholder during loading and as the fallback if
            // data.img fails; center crop runs first, then the corners are rounded by 8 pixels.
            GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.logo_bulat)
                    .placeholder(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            // Set on every bind, so new and recycled rows alike get the same fixed background.
            itemView.setBackgroundColor(Color.parseColor("#FED07A"))


            // position is captured when the row is bound, and that value goes to the callback
            // until the row is bound again.
            wrapper.setOnClickListener {
                Log.d("posisi", position.toString())
                if (callback != null) {
                    callback?.let {
                        it.onClick(data, position)
                    }
                }
            }

        }
    }

    interface ItemClickCallback {
        fun onClick(data: Bank, position: Int)
    }


    /**
     * Appends: with 4 banks held and 3 passed, notifyItemRangeInserted(4, 3) is sent; a null list
     * adds nothing and notifies a range of 0.
     */
    fun setItems(list: List<Bank>?) {
        val posisi = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(posisi, list?.size ?: 0)
    }

    fun setCheckStok(stok: Boolean) {
        this.checkStock = stok
        notifyDataSetChanged()
    }

    /**
     * Takes a position but only logs it; the call then rebinds every visible row.
     */
    fun clickItem(position: Int){
        Log.d("Posisi click",position.toString())
        notifyDataSetChanged()
    }

    fun clearAdapter() {
        // A full notifyDataSetChanged follows because the removed range is not recorded.
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = listProduct.size
}
