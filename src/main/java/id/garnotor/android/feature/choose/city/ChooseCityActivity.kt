/*
 * Shows a searchable list of cities and returns the tapped one to the caller as an activity
 * result. The activity builds the presenter, which loads data through the interactor and hands
 * each list back through setData, where the adapter appends it. Every reload or query change
 * clears the adapter first, so results don't pile up. The swipe-refresh spinner is turned on
 * before a request and off in every result callback, whether success or error. Tapping a row
 * finishes with RESULT_OK and the city, while back or the home arrow finishes with
 * RESULT_CANCELED.
 */
package id.garnotor.android.feature.choose.city

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.city.City
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast

class ChooseCityActivity : BaseActivity<ChooseCityPresenter, ChooseCityContract.View>(), ChooseCityContract.View {

    /**
     * Assigned in renderView, which must run before the refresh listener can call resetState on
     * it.
     */
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * The list, the refresh gesture and the search box all clear and refill this one instance.
     */
    val adapter = ChooseCityAdapter()

    /**
     * Appends rather than replaces, so callers clear the adapter before asking for data; it also
     * stops the spinner.
     */
    override fun setData(list: List<City>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (message != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // After the optional toast, the list is cleared and fetched again.
        reloadData()
    }

    override fun showErrorMessage(code: Int, message: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Some error codes leave this screen for the login, maintenance or update screen. Any
        // other code only shows its message as a toast, for example code 999 from a failure that
        // is not a RestException.
        if (code == RestException.CODE_USER_NOT_FOUND) restartLoginActivity()
        else if (code == RestException.CODE_MAINTENANCE) openMaintenanceActivity()
        else if (code == RestException.CODE_UPDATE_APP) openUpdateActivity()
        else toast(this, message)
    }

    /**
     * renderView wires the list, scroll listener and refresh gesture, then the presenter starts
     * the first load.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter() = ChooseCityPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_choose_customer

    private fun renderView() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        // Pull-to-refresh restarts paging and reloads the list
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onFirstItemVisible(isFirst: Boolean) {
                // Pull-to-refresh stays enabled only while isFirst is true and the list holds at
                // least one item.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = isFirst && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {}
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        // A row tap ends the screen through onSelected.
        adapter.callback = object : ChooseCityAdapter.ItemClickCallback {
            override fun onClick(data: City) {
                onSelected(data)
            }
        }
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = "Select City"
            it.elevation = 0f
        }
    }

    /**
     * Finishes directly with RESULT_CANCELED instead of calling super, so the caller gets no city.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_one, menu)

        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.queryHint = getString(R.string.lbl_search_supplier)
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Each change in the query text clears the list and starts a new request. The
                // presenter turns blank text into a full-list load instead of a search.
                adapter.clearAdapter()
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
                presenter?.search(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String) = false
        })

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * The adapter is cleared before loadData because setData appends, so the new results replace
     * the old ones.
     */
    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow behaves like back and returns RESULT_CANCELED.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up again on every resume, not only once at creation.
        setupToolbar()
    }

    override fun onSelected(data: City) {
        // The city goes into this activity's own launch intent under the key "data", and that
        // intent is sent back as the result.
        intent.putExtra("data", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
