/*
 * Screen that lists verification entries in a RecyclerView and lets the user open the add screen.
 * Data arrives from the presenter in setProducts, which appends it to VerifyListAdapter.
 * reloadData shows the refresh spinner, empties the adapter and asks the presenter to load again.
 * It is triggered by swipe-to-refresh, by a RESULT_OK from the add or edit screen, and by
 * showSuccessMessage. Errors carrying the session, maintenance or update codes send the user to
 * other screens, and any other error is toasted. The presenter is told when the screen starts and
 * when it is destroyed.
 */
package id.garnotor.android.feature.verify.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.verify.add.VerifyCarActivity
import id.garnotor.android.models.verify.Verify
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast

class VerifyListActivity : BaseActivity<VerifyListPresenter, VerifyListContract.View>(),
        VerifyListContract.View {

    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    var lastList = arrayListOf<Verify>()
    val adapter : VerifyListAdapter = VerifyListAdapter()
    private val CODE_OPEN_ADD = 1001
    private val CODE_OPEN_EDIT = 1002

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        // renderView runs first so the adapter, the listeners and the lateinit scrollListener are
        // in place before the presenter starts working with the view.
        getPresenter()?.onViewCreated()
    }

    private fun renderView(){
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).setOnRefreshListener { resetAndReload(this) }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        scrollListener = object : EndlessRecyclerViewScrollListener(layoutManager){
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

            }

            // Pull-to-refresh is enabled only when the top row is visible and the list has items.
            // With zero items it stays disabled even at the top.
            override fun onFirstItemVisible(isFirstItemVisible: Boolean) {
                findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = (isFirstItemVisible && adapter.itemCount > 0)
            }

        }
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(scrollListener)

        adapter.callback = object : VerifyListAdapter.ItemClickCallback {

        }

        findViewById<FloatingActionButton>(R.id.btn_add).setOnClickListener { view -> onAddButtonClick(this, view) }
    }


    override fun createPresenter(): VerifyListPresenter {
        return VerifyListPresenter(this, this)
    }

    companion object {
        /**
         * The scroll listener's state is cleared before the list is emptied and fetched again.
         */
        private fun resetAndReload(activity: VerifyListActivity) {
            activity.scrollListener.resetState()
            activity.reloadData()
        }

        private fun onAddButtonClick(activity: VerifyListActivity, view: View) {
            activity.openAddPage()
        }
    }

    override fun createLayout(): Int {
        return R.layout.activity_list_verify
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.lbl_verify)
            it.elevation = 0f
        }
    }

    override fun openAddPage() {
        val intent = Intent(this, VerifyCarActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Kotlin's when takes the first matching branch, so a CODE_OPEN_ADD result is handled only
        // in this branch, and the shared branch below runs only for CODE_OPEN_EDIT.
        when (requestCode) {
            CODE_OPEN_ADD -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing intent, or a missing "data" extra, falls back to a full reload.
                    if (data == null) {
                        reloadData()
                        return
                    }

                    val addedData = data.getSerializableExtra("data") ?: run {
                        reloadData()
                        return
                    }

                    // The cast throws ClassCastException when the extra is not a Verify. If the
                    // cast succeeds, nothing more happens on this path and the list is not
                    // reloaded.
                    addedData as Verify
                }
            }

            CODE_OPEN_ADD, CODE_OPEN_EDIT -> {
                if (resultCode == Activity.RESULT_OK ) {
                    reloadData()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar title and up button are set up again on every resume.
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button finishes the screen, yet the return value still comes from the
            // superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onDestroy() {
        super.onDestroy()
        getPresenter()?.onDestroy()
    }


    override fun reloadData() {
        // The spinner is shown and the adapter emptied first, because setProducts appends to the
        // adapter instead of replacing its contents.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = true
        adapter.clearAdapter()
        getPresenter()?.loadProducts()
    }

    fun setList() {
        adapter.clearAdapter()
        adapter.setItems(lastList)
        adapter.notifyDataSetChanged()
    }

    override fun setProducts(list: List<Verify>) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        // The cast throws ClassCastException if the given list is not an ArrayList. lastList keeps
        // that same instance so setList can re-add it later.
        lastList = list as ArrayList<Verify>
        adapter.setItems(list)
    }

    override fun showErrorMessage(code: Int, reason: String) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        // Session, maintenance and update codes leave this screen for another flow. Any other code
        // shows the reason as a toast.
        when(code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> {
               toast(this, reason)
            }
        }
    }

    override fun showSuccessMessage(message: String?) {
        hideLoadingDialog()
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isRefreshing = false

        // A null message skips the toast, but the list is reloaded either way.
        message?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
        reloadData()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }


}
