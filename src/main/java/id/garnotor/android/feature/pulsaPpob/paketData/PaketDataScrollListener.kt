/*
 * Allows pull-to-refresh only while the first row is visible and the adapter holds at least one
 * row, so on an empty list or mid-list a downward swipe does not trigger a reload; it writes to
 * the activity's views directly.
 */
package id.garnotor.android.feature.pulsaPpob.paketData

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.ui.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.activity_pulsa.*

class PaketDataScrollListener(
    layoutManager: LinearLayoutManager,
    val activity : PaketDataActivity
) : EndlessRecyclerViewScrollListener(layoutManager) {

    override fun onFirstItemVisible(isVisible: Boolean) {
        activity.sw_refresh.isEnabled = isVisible && activity.adapter.itemCount > 0
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

    }
}
