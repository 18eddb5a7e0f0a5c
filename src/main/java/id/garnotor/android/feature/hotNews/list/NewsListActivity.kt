/*
 * Shows a pull-to-refresh list of news items and leaves the loading to a presenter. Startup wires
 * the swipe-refresh, the RecyclerView, its adapter and scroll listener, then asks the presenter to
 * begin. Results come back through setData, setNews, showErrorMessage or showSuccessMessage, and
 * each of these stops the refresh spinner. Tapping an item opens the detail screen for a result,
 * and an OK result calls reloadData, which empties the adapter and asks the presenter for news
 * again.
 */
package id.garnotor.android.feature.hotNews.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.hotNews.view.ViewNewsActivity
import id.garnotor.android.models.news.News
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_hot_news.*

class NewsListActivity: BaseActivity<NewsListPresenter, NewsListContract.View>(), NewsListContract.View {

    // Assigned in renderView, before the refresh listener that uses it can fire.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    val adapter = NewsListAdapter()

    // Holds the last list passed to setNews, so setList can refill the adapter from it.
    var lastNews = ArrayList<News>()

    override fun createLayout(): Int = R.layout.activity_hot_news

    override fun createPresenter() = NewsListPresenter(this, this)

    // The views and listeners are wired before the presenter starts, so they exist when its
    // results arrive.
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    private fun renderView() {
        sw_refresh.setOnRefreshListener {
            scrollListener.resetState()
            reloadData()
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        rv_list.adapter = adapter
        scrollListener = object: EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                // Pull-to-refresh works only at the top of a non-empty list, so with zero items
                // the gesture stays off even at the top.
                sw_refresh.isEnabled = isFirstItemVisible && adapter.itemCount > 0
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        rv_list.addOnScrollListener(scrollListener)
        adapter.setCallback(object: NewsListAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        })
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = getString(R.string.tab_news)
            actionBar.elevation = 0F
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads, and the request code is not checked, so any screen returning OK
        // triggers a reload; a cancelled return keeps the current list.
        if (resultCode == Activity.RESULT_OK) {
            reloadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes the screen, and the event still passes to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title and back arrow are set again each time the screen
        // returns.
        setupToolbar()
    }

    override fun openViewNewsPage(data: News) {
        val intent = Intent(this, ViewNewsActivity::class.java)
        intent.putExtra("data", data)
        // The result comes back in onActivityResult.
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun reloadData() {
        // Shows the spinner and clears the old items until the presenter answers.
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadNews()
    }

    override fun setData(list: MutableList<News>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    fun setList() {
        adapter.clearAdapter()
        adapter.setItems(lastNews)
        adapter.notifyDataSetChanged()
    }

    override fun setNews(list: MutableList<News>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        lastNews = list as ArrayList<News>
        adapter.setItems(list)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        // Three codes send the user to another screen, and any other code shows a toast only when
        // a message is present.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let { toast(this, it) }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        // After a success, the list is fetched again and the spinner turns back on.
        reloadData()
    }

    fun hideLoading(){
        hideLoadingDialog()
    }

    // Request code for the detail screen opened from a tapped item.
    private val CODE_OPEN_EDIT = 102

}
