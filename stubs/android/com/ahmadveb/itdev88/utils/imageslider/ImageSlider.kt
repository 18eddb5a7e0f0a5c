// Stand-in for the image slider view of the library com.ahmadveb.itdev88.utils.imageslider, which no
// package registry serves. Written from the app's calls: a ViewPager2 that shows one page per
// ImageSliderItem, its image loaded with Glide and its title over the image.
package com.ahmadveb.itdev88.utils.imageslider

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

class ImageSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val slides = ArrayList<ImageSliderItem>()
    private val adapter = SlideAdapter()

    init {
        val pager = ViewPager2(context)
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Replaces the slides with [list], in its order. */
    fun setImageList(list: List<ImageSliderItem>) {
        slides.clear()
        slides.addAll(list)
        adapter.notifyDataSetChanged()
    }

    private class SlideHolder(page: FrameLayout, val image: ImageView, val title: TextView) :
        RecyclerView.ViewHolder(page)

    private inner class SlideAdapter : RecyclerView.Adapter<SlideHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideHolder {
            val page = FrameLayout(parent.context)
            page.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            page.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val title = TextView(parent.context)
            title.setTextColor(Color.WHITE)
            title.setBackgroundColor(0x66000000)
            title.setPadding(16, 8, 16, 8)
            page.addView(
                title,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            )
            return SlideHolder(page, image, title)
        }

        override fun onBindViewHolder(holder: SlideHolder, position: Int) {
            val slide = slides[position]
            Glide.with(holder.image).load(slide.imageUrl).into(holder.image)
            holder.title.text = slide.title
            holder.title.visibility = if (slide.title.isNullOrEmpty()) GONE else VISIBLE
        }

        override fun getItemCount(): Int = slides.size
    }
}
