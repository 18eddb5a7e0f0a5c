/*
 * RecyclerView adapter that keeps its own list of Verify entries and shows each one with four
 * images loaded through Glide. The first image is a circular face photo; the other three are
 * rounded-corner photos for the ID card, the driver license and the vehicle. setItems only appends
 * and notifies the inserted range, and clearAdapter is the only way to empty the list. Callers
 * that want to replace the contents must therefore clear first. Every item uses one view type and
 * one layout.
 */
package id.garnotor.android.feature.verify.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.R
import id.garnotor.android.models.verify.Verify
import id.garnotor.android.utils.glide.GlideApp

class VerifyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list. addAll copies the elements of each caller's list into it instead
     * of keeping the caller's list.
     */
    private val listProduct: MutableList<Verify> = mutableListOf()

    var callback : ItemClickCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_verify_data, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns ViewHolder, so this check passes for every holder
        // the adapter creates.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(list: List<Verify>?) {
        // The insert position is the count before adding. For example, with 5 items and 3 new
        // ones, it notifies 3 items inserted at position 5. A null list adds nothing and notifies
        // a range of length zero.
        val posStart = itemCount
        list?.let { listProduct.addAll(it) }
        notifyItemRangeInserted(posStart, list?.size ?: 0)
    }

    fun clearAdapter() {
        // A full data-set change is signalled because every existing position becomes invalid.
        listProduct.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageFace: ImageView = itemView.findViewById(R.id.iv_face)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val imageIv1: ImageView = itemView.findViewById(R.id.iv_photo1)
        private val imageIv2: ImageView = itemView.findViewById(R.id.iv_photo2)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Verify, position: Int) {
            // With no face URL, the bundled drawable loads directly. With a URL, the same drawable
            // is shown as the placeholder while loading and as the fallback on error. CenterCrop
            // runs before CircleCrop.
            if (data.img == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.id_face)
                    .transform(CenterCrop(), CircleCrop())
                    .into(imageFace)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.img)
                    .error(R.drawable.id_face)
                    .placeholder(R.drawable.id_face)
                    .transform(CenterCrop(), CircleCrop())
                    .into(imageFace)
            }

            // The ID card uses the same null-or-URL pattern, but with rounded corners of an
            // 8-pixel radius applied after CenterCrop instead of a circle crop.
            if (data.id_card == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.id_card)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.id_card)
                    .error(R.drawable.id_card)
                    .placeholder(R.drawable.id_card)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv)
            }

            // The driver license follows the ID card pattern into iv_photo1, with its own
            // drawable.
            if (data.driver_license == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.driver_lisenc)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv1)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.driver_license)
                    .error(R.drawable.driver_lisenc)
                    .placeholder(R.drawable.driver_lisenc)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv1)
            }

            // The vehicle photo follows the same pattern into iv_photo2.
            if (data.vehicle_photo == null) {
                GlideApp.with(itemView.context)
                    .load(R.drawable.vehicle_photo)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv2)
            } else {
                GlideApp.with(itemView.context)
                    .load(data.vehicle_photo)
                    .error(R.drawable.vehicle_photo)
                    .placeholder(R.drawable.vehicle_photo)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(imageIv2)
            }
        }


    }

    interface ItemClickCallback {
    }
}
