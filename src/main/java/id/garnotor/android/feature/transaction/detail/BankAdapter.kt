/*
 * Shows a list of Bank entries in a RecyclerView, each row with a name, a detail text and a
 * rounded image loaded through Glide. Items are appended with setItems or wiped with clearAdapter,
 * and onBindViewHolder hands each Bank to the inner ViewHolder. The ViewHolder fills the row and
 * wires a tap on its wrapper layout to the adapter's shared callback, passing the bank and its
 * position.
 */
package id.garnotor.android.feature.transaction.detail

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

    /**
     * Backing list for every row; setItems only appends to it and clearAdapter empties it.
     */
    private val listProduct = ArrayList<Bank>()
    /**
     * Optional listener; while it is null, a tap on a row does nothing beyond logging.
     */
    var callback: ItemClickCallback? = null
    private var checkStock:Boolean = true

    fun setItems(list: List<Bank>?) {
        // The old size is read before adding so the insert range starts at the old end, e.g. 3
        // rows plus a list of 2 gives notifyItemRangeInserted(3, 2); a null list adds nothing and
        // reports a count of 0.
        val initPos = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(initPos, list?.size ?: 0)
    }

    fun clickItem(position: Int) {
        Log.d("Posisi click", position.toString())
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_bank, parent, false)
        )

    }

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is ViewHolder -> {
                val data = listProduct[position]
                holder.bindData(data, position)
            }
        }
    }

    /**
     * Declared inner so rows can reach the adapter's callback field.
     */
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val nameTv: TextView = view.findViewById(R.id.tv_name)
        private val detailTv: TextView = view.findViewById(R.id.tv_info)
        private val wrapper = view.findViewById<LinearLayout>(R.id.ll_wrapper)
        private val imageIv: ImageView = view.findViewById(R.id.iv_photo)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Bank, position: Int) {
            nameTv.text = data.name_bank.toString()
            detailTv.text = data.detail.toString()

            // The same drawable is shown while the image loads and when the load fails, and the
            // picture is center-cropped before its corners are rounded.
            GlideApp.with(itemView.context)
                .load(data.img)
                .error(R.drawable.logo_bulat)
                .placeholder(R.drawable.logo_bulat)
                .transform(CenterCrop(), RoundedCorners(8))
                .into(imageIv)

            itemView.setBackgroundColor(Color.parseColor("#FED07A"))
            // The position is captured when the row is bound, so the click reports the index from
            // that bind.
            wrapper.setOnClickListener {
                Log.d("posisi", position.toString())
                if (callback != null) {
                    callback?.onClick(data, position)
                }
            }

        }
    }

    interface ItemClickCallback {
        fun onClick(data: Bank, position: Int)
    }

    fun setCheckStok(check: Boolean) {
        // Every visible row is rebound after the flag changes.
        checkStock = check
        notifyDataSetChanged()
    }
}
