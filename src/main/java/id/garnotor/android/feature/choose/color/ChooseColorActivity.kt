/*
 * Shows a list of Color entries and returns the one the user taps to the activity that launched
 * this screen. On start, renderView wires the RecyclerView, the adapter, the scroll listener and
 * pull-to-refresh before the presenter is told the view exists. A refresh clears the adapter and
 * asks the presenter for data. The presenter answers through setData or one of the message
 * methods, and each of these stops the refresh spinner. A tap goes from the adapter callback to
 * onSelected, which sets the result and finishes.
 */
package id.garnotor.android.feature.choose.color

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.models.color.Color
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast

class ChooseColorActivity : BaseActivity<ChooseColorPresenter, ChooseColorContract.View>(), ChooseColorContract.View {

    val adapter = ChooseColorAdapter()

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    /**
     * renderView has to run first, because the refresh listener uses the lateinit scrollListener
     * and the presenter's replies fill the adapter it attaches.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createLayout(): Int {
        return R.layout.activity_choose_color
    }

    override fun createPresenter(): ChooseColorPresenter {
        return ChooseColorPresenter(this, this)
    }

    private fun renderView() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener {
            // Resetting the listener here keeps its scroll state in step with the list that
            // reloadData is about to clear.
            scrollListener.resetState()
            reloadData()
        }
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }

            override fun onFirstItemVisible(visible: Boolean) {
                // Pull-to-refresh works only while the first row is visible and the list has
                // items, so it is switched off whenever this callback reports an empty list.
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = (visible && adapter.itemCount > 0)
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.callback = object : ChooseColorAdapter.ItemClickCallback {
            override fun onClick(data: Color) {
                onSelected(data)
            }
        }


    }

    override fun onSelected(data: Color) {
        // The launching intent is reused as the result, so the caller reads the chosen Color from
        // the "data" extra along with RESULT_OK.
        val intent = intent
        intent.putExtra("data", data)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun reloadData() {
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        // The adapter only appends, so clearing it first stops the new results from landing after
        // the old rows.
        adapter.clearAdapter()
        presenter?.loadData()

    }

    /**
     * This appends to the list, so a full refresh depends on reloadData having cleared it first.
     */
    override fun setData(list: List<Color>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        adapter.setItems(list)
    }

    /**
     * Session, maintenance and update codes each leave this screen for another flow. Any other
     * code shows a toast only when the message is not null.
     */
    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        if (code == RestException.CODE_USER_NOT_FOUND) {
            this.restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            this.openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            this.openUpdateActivity()
        } else {
            if (message != null) {
                this.toast(this, message)
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        // A success always triggers a fresh reload after the toast.
        reloadData()
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar
        actionBar?.let {
            // The toolbar is set up again on every resume with an up arrow, a title and no shadow.
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = getString(R.string.chose_color)
            actionBar.elevation = 0f
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Finishing here never calls setResult, so the caller gets RESULT_CANCELED and no
                // color.
                finish()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        this.setupToolbar()
    }


}
