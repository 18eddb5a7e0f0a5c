/*
 * Shows a searchable list of data-package items with pull-to-refresh, and opens the order screen
 * when an item is tapped. The base class builds the presenter and calls startingUpActivity, which
 * wires the views before asking the presenter for data. The presenter answers through setData,
 * showMessage, showErrorMessage and onClose. Search and refresh both empty the adapter first, so
 * rows reappear only when setData delivers a list. A custom scroll listener decides whether
 * pull-to-refresh may start.
 */
package id.garnotor.android.feature.pulsaPpob.paketData

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import id.garnotor.android.ui.ext.textString
import androidx.recyclerview.widget.LinearLayoutManager

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.pulsaPpob.order.OrderActivity
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast

import kotlinx.android.synthetic.main.activity_pulsa.*

class PaketDataActivity : BaseActivity<PaketDataPresenter, PaketDataContract.View>(), PaketDataContract.View {
    override fun createPresenter(): PaketDataPresenter = PaketDataPresenter(this, this)
    override fun createLayout(): Int = R.layout.activity_pulsa

    // Request code passed to startActivityForResult when the order screen is opened.
    private val CODE_OPEN_EDIT = 102

    val adapter = PaketDataListAdapter()
    // Assigned in renderView, which runs before the refresh listener that uses it can fire.
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener

    var list2 = ArrayList<PulsaPpob>()

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Views and adapter are set up before the presenter starts, so any data it sends back has
        // somewhere to go.
        renderView()
        presenter?.onViewCreated()
    }

    override fun getValue(): String  = et_search.text.toString()

    fun hideLoading() {
        hideLoadingDialog()
    }

    private fun renderView(){
        // The adapter is cleared right after the search request, so old rows vanish while the
        // loading dialog is shown until results arrive.
        btn_click.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()
            val keyword = et_search.textString()
            presenter?.onSearch(keyword)
            adapter.clearAdapter()
        }

        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener {
            // Resets the endless-scroll paging state so counting starts over with the reloaded
            // list.
            scrollListener.resetState()
            reloadData()
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = layoutManager

        rv_list.adapter = adapter
        // Gets this activity so it can reach sw_refresh and the adapter directly.
        scrollListener = PaketDataScrollListener(layoutManager,this)
        rv_list.addOnScrollListener(scrollListener)

        adapter.setCallback(object : PaketDataListAdapter.ItemClickCallback {
            override fun onClick(data: PulsaPpob) {
                openOrderPage(data)
            }
        })
    }

    // Runs from onResume, so the title and up button are set again each time the screen comes back
    // to the front.
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_paketdata)
            elevation = 0f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            // Closes the screen on the up arrow, but the super call still runs for every item.
            android.R.id.home-> finish()
            else-> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    // Routes known server codes to the login, maintenance or update screens and otherwise toasts
    // the message if there is one; unlike showMessage it leaves the refresh spinner as it is.
    override fun showErrorMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when (code){
            RestException.CODE_USER_NOT_FOUND->{
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE->{
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP-> {
                openUpdateActivity()
            }
            else->{
                message?.let { toast(this, it) }
            }
        }
    }

    // Same routing as showErrorMessage, but it also stops the pull-to-refresh spinner.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        when (code){
            RestException.CODE_USER_NOT_FOUND->{
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE->{
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP-> {
                openUpdateActivity()
            }
            else->{
                message?.let { toast(this, it) }
            }
        }
    }

    override fun openOrderPage(data: PulsaPpob) {
        val intent = Intent(this, OrderActivity::class.java)
        // putExtra with a custom type only compiles if PulsaPpob is Serializable or Parcelable.
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun reloadData() {
        // The spinner stays on until setData or showMessage turns it off.
        sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadData()
    }

    override fun setData(list: List<PulsaPpob>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapter.setItems(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onClose(resultCode: Int) {
        // Returns this activity's own launching intent as the result data, together with the given
        // code.
        setResult(resultCode, intent)
        finish()
    }
}
