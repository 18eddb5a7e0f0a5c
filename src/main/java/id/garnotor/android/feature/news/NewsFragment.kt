/*
 * Fragment that hosts the news list: initAction wires the refresh gesture, the RecyclerView and
 * the item callback, then asks the presenter to start. Every load goes through reloadData, which
 * shows the spinner, empties the adapter and calls loadNews; setNews or showErrorMessage later
 * stops the spinner. A news item opens in ViewNewsActivity, and an OK result from it reloads the
 * list.
 */
package id.garnotor.android.feature.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.feature.hotNews.list.NewsListAdapter
import id.garnotor.android.feature.hotNews.list.NewsListContract
import id.garnotor.android.feature.hotNews.list.NewsListPresenter
import id.garnotor.android.feature.hotNews.view.ViewNewsActivity
import id.garnotor.android.models.news.News
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

/**
 * News tab of the main screen: the same list as NewsListActivity, pulled to refresh, each item
 * opening ViewNewsActivity.
 */
class NewsFragment : BaseFragment<NewsListPresenter, NewsListContract.View>(), NewsListContract.View {

    private val adapter = NewsListAdapter()
    /**
     * Assigned in initAction. reloadData, setData and showErrorMessage all touch it, so they must
     * not run before that.
     */
    private lateinit var swRefresh: SwipeRefreshLayout

    companion object {
        /**
         * Request code that lets onActivityResult tell the news detail's result apart.
         */
        private const val CODE_OPEN_VIEW = 102

        @JvmStatic
        fun newInstance(): NewsFragment = NewsFragment()
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun createPresenter(): NewsListPresenter = NewsListPresenter(requireContext(), this)

    override fun initAction(view: View) {
        swRefresh = view.findViewById(R.id.sw_refresh)
        swRefresh.setOnRefreshListener { reloadData() }
        val list = view.findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        list.adapter = adapter
        adapter.setCallback(object : NewsListAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        })
        // Comes last because it triggers reloadData, which needs swRefresh and the adapter set up
        // above.
        presenter?.onViewCreated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_OPEN_VIEW && resultCode == Activity.RESULT_OK) reloadData()
    }

    override fun onDestroyView() {
        // Ends the presenter's running request before the view goes away, so no answer arrives for
        // a destroyed view.
        presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun reloadData() {
        swRefresh.isRefreshing = true
        // The adapter appends, so it must be emptied first or the fresh list would follow the old
        // one.
        adapter.clearAdapter()
        presenter?.loadNews()
    }

    override fun setData(list: MutableList<News>) {
        swRefresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun setNews(list: MutableList<News>) {
        setData(list)
    }

    override fun openViewNewsPage(data: News) {
        startActivityForResult(Intent(activity, ViewNewsActivity::class.java).putExtra("data", data), CODE_OPEN_VIEW)
    }

    override fun showErrorMessage(code: Int, message: String?) {
        swRefresh.isRefreshing = false
        // Codes for an unknown user, maintenance and an app update move to the matching screen;
        // other codes just toast the message.
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(requireContext(), it) }
        }
    }

    override fun showSuccessMessage(message: String?) {
        message?.let { toast(requireContext(), it) }
        reloadData()
    }
}
