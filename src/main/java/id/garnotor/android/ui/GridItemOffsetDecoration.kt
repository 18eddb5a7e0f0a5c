/*
 * Adds the same inset on all four sides of every item, so two neighbouring items end up two
 * offsets apart, while the outer edges get one offset.
 */
package id.garnotor.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [offset] pixels of space on every side of each grid item.
 */
class GridItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset, offset, offset, offset)
    }
}
