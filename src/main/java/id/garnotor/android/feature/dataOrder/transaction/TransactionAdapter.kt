/*
 * Renders a RecyclerView list of Transaction records as two row kinds: items whose type is exactly
 * "header" use the header layout, and all others use the transaction layout. Rows are only
 * appended through setItems or cleared all at once through clearAdapter. Data rows show the order
 * total, a reformatted date, the payment, status and table name. They also pick an icon from the
 * order kind, colour the status by its value and report taps to the optional callback.
 */
package id.garnotor.android.feature.dataOrder.transaction

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import id.garnotor.android.utils.StringBuilderFactory

import id.garnotor.android.R
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.glide.GlideApp

import id.garnotor.android.utils.TextColorUtil

class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nullable, so taps on data rows are ignored until a callback is assigned.
     */
    var callback: ItemClickCallback? = null
    private val listProduct = mutableListOf<Transaction>()

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and bindData.
     */
    private val HEADER = 1
    private val DATA = 2

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The comparison is exact and case-sensitive, so "Header" or a null type gives a data row.
        return if ("header" == listProduct[position].type) {
            HEADER
        } else {
            DATA
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val model = listProduct[position]
            holder.bindData(model, position, getItemViewType(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        view = if (viewType == HEADER) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_history_header_order, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_history_transaction, parent, false)
        }
        // Both layouts go into the same ViewHolder, which looks up its six views by id when it is
        // constructed.
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    fun setItems(items: List<Transaction>?) {
        // Items are appended after the current ones. Example: 5 rows plus 3 new gives inserted
        // positions 5 to 7. A null list adds nothing.
        val position = itemCount
        if (items != null) {
            listProduct.addAll(items)
        }
        notifyItemRangeInserted(position, items?.size ?: 0)
    }

    /**
     * Caches the row's views once per holder, so recycled rows reuse them on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val photoIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val idTv: TextView = itemView.findViewById(R.id.tv_id)
        private val totalTv: TextView = itemView.findViewById(R.id.tv_total)
        private val methodTv: TextView = itemView.findViewById(R.id.tv_method)
        private val statusTv: TextView = itemView.findViewById(R.id.tv_status)
        private val tableTv: TextView = itemView.findViewById(R.id.tv_table)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Transaction, position: Int, viewType: Int) {
            val decimalFormat = AppConstant.DECIMAL.decimalData

            if (HEADER == viewType) {

            } else {
                // idTv shows the totalorder field, and totalTv shows the date below.
                idTv.text = data.totalorder
                // Helper.getDateFormat gets the input pattern yyyy-MM-dd and the output pattern of
                // short weekday, two-digit day, full month name and four-digit year. data.date
                // must be non-null or the !! throws a NullPointerException.
                totalTv.text =
                    Helper.getDateFormat(itemView.context, data.date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")
                methodTv.text = data.payment
                statusTv.text = data.status
                tableTv.text = data.name_table

                // The cash icon is the fallback for any order value other than the four exact
                // strings below, including null.
                var photo = R.drawable.ic_cash
                if ("motorbike" == data.order) {
                    photo= R.drawable.ic_ride
                } else if ("food" == data.order) {
                    photo= R.drawable.ic_foodhome
                }else if ("car" == data.order) {
                    photo= R.drawable.ic_carhome
                }else if ("send" == data.order) {
                    photo= R.drawable.ic_sendhome
                }



                // Glide loads the drawable resource and shows logo_bulat if loading fails. It
                // crops the image to fill the view, then rounds the corners with an 8-pixel
                // radius.
                GlideApp.with(itemView.context)
                    .load(photo)
                    .error(R.drawable.logo_bulat)
                    .transform(CenterCrop(), RoundedCorners(8))
                    .into(photoIv)

                // Every branch sets both the text colour and the background, so a recycled row
                // never keeps the previous row's status styling. Pending and process get credit
                // styling, and finish gets finish styling. Cancel and not present get cancel
                // styling, on the way and in pickup get debt styling, and any other value,
                // including null, gets success styling.
                if ("pending" == data.status) {
                    TextColorUtil.setTextColor(itemView,  R.color.status_credit_text, statusTv)
                    StringBuilderFactory.setBackground(itemView,  R.drawable.circle_status_credit, statusTv)
                } else if ("process" == data.status) {
                    TextColorUtil.setTextColor(itemView,  R.color.status_credit_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_credit, statusTv)
                } else if ("finish" == data.status) {
                    TextColorUtil.setTextColor(itemView, R.color.status_finish_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_finish, statusTv)
                } else if ("cancel" == data.status) {
                    TextColorUtil.setTextColor(itemView, R.color.status_cancel_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_cancel, statusTv)
                } else if ("not present" == data.status) {
                    TextColorUtil.setTextColor(itemView, R.color.status_cancel_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_cancel, statusTv)
                } else if ("on the way" == data.status) {
                    TextColorUtil.setTextColor(itemView, R.color.status_debt_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_debt, statusTv)
                }else if ("in pickup" == data.status) {
                    TextColorUtil.setTextColor(itemView, R.color.status_debt_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_debt, statusTv)
                } else {
                    TextColorUtil.setTextColor(itemView, R.color.status_success_text, statusTv)
                    StringBuilderFactory.setBackground(itemView, R.drawable.circle_status_success, statusTv)
                }

                // The listener captures this bind's data, so after recycling a tap reports the
                // item now shown in the row.
                itemView.setOnClickListener {
                    callback?.onClick(data)
                }
            }
        }
    }

    /**
     * Receives the Transaction of a tapped data row.
     */
    interface ItemClickCallback {
        fun onClick(data: Transaction)
    }
}
