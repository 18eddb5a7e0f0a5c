/*
 * Tracks paging across scroll events. It compares the adapter's item count with the count seen
 * last time to tell when a requested page has arrived, and only then allows the next request, so
 * each page is asked for once.
 */
package id.garnotor.android.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

private const val STARTING_PAGE = 0
private const val VISIBLE_THRESHOLD = 5

/**
 * Scroll listener for paged lists: calls onLoadMore with the next page number when the user
 * scrolls within VISIBLE_THRESHOLD items of the end, and onFirstItemVisible on every scroll with
 * whether the first item is fully shown (screens use it to allow pull-to-refresh only at the top).
 * Call resetState() when the list is cleared for a new query.
 */
abstract class EndlessRecyclerViewScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private var currentPage = STARTING_PAGE
    private var previousTotalItemCount = 0
    /**
     * Starts true, so nothing is requested until the first items arrive.
     */
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        onFirstItemVisible(layoutManager.findFirstCompletelyVisibleItemPosition() == 0)

        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // the list was emptied: start over
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE
            previousTotalItemCount = totalItemCount
            // Only a list emptied completely waits for new items. A shorter list that is not
            // empty, with loading false, may request page 1 on this same pass.
            if (totalItemCount == 0) loading = true
        }
        // the page asked for has arrived
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // With 20 items, last visible position 15 gives 20, which is not above 20, so nothing
        // happens. Position 16 gives 21, and page 1 is requested; page 0 is never passed to
        // onLoadMore.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    fun resetState() {
        currentPage = STARTING_PAGE
        previousTotalItemCount = 0
        loading = true
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    abstract fun onFirstItemVisible(isFirstItemVisible: Boolean)
}
