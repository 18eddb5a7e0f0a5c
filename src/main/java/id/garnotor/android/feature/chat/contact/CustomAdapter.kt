/*
 * Turns the contact list into ListView rows, each showing a name and a number plus a chat label
 * that opens DetailActivity. getView inflates lv_item only when no recycled view is offered. It
 * stores the three TextViews in a ViewHolder set as the view's tag, and then binds the row's
 * values and click listener.
 */
package id.garnotor.android.feature.chat.contact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import id.garnotor.android.R
import id.garnotor.android.feature.chat.chatUser.DetailActivity

import java.util.ArrayList

class CustomAdapter(
    private val context: Context,
    private val contactModelArrayList: ArrayList<ContactModel>
) : BaseAdapter() {

    /**
     * This opens DetailActivity with the row's phone (also as "data", the chat id), name and an empty image extra.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
     */
    fun getItemData(position: Int, name: String, phone: String) {
        var intent = Intent(context, DetailActivity::class.java).apply {
            putExtra("data", phone)
            putExtra("phone", phone)
            putExtra("name", name)
            putExtra("img","")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }


    override fun getCount(): Int {
        return contactModelArrayList.size
    }

    override fun getItem(position: Int): Any {
        return contactModelArrayList[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Each position is its own view type. Together with getViewTypeCount returning the count, this
     * means ListView only gives back a recycled view made for that same position. For example,
     * three contacts have types 0, 1 and 2 and a count of 3.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getViewTypeCount(): Int {
        // ListView rejects a view type count below 1
        return if (count > 0) count else 1
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View?

        val holder: ViewHolder

        if (convertView == null) {

            holder = ViewHolder()
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // With a null root the attach flag has no effect, so the row is returned unattached
            // for ListView to add.
            view = inflater.inflate(R.layout.lv_item, null, true)

            holder.tvname = view!!.findViewById<View>(R.id.name) as TextView
            holder.tvnumber = view.findViewById<View>(R.id.number) as TextView
            holder.tvchat = view.findViewById<View>(R.id.tv_app) as TextView

            view.tag = holder
        } else {
            // A recycled view already carries its holder in the tag, so the lookups by id are
            // skipped.
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        holder.tvname!!.text = contactModelArrayList[position].getNames().toString()

        holder.tvnumber!!.text = contactModelArrayList[position].getNumbers().toString()

        // The name and phone are read back from the bound TextViews so the click listener captures
        // the values this row shows.
        val sName = holder.tvname!!.text.toString()
        val sPhone = holder.tvnumber!!.text.toString()

        // The listener is set again on each bind, so a reused view always opens the contact at its
        // current position.
        holder.tvchat?.setOnClickListener{
            getItemData(position,sName,sPhone)
        }

        return view
    }

    var callback: onItemClickCallback? = null

    interface onItemClickCallback {
        fun onClick(
            name: String, phone: String
        )
    }

    inner class ViewHolder {
        var tvname: TextView? = null
        var tvnumber: TextView? = null
        var tvchat: TextView? = null
    }
}
