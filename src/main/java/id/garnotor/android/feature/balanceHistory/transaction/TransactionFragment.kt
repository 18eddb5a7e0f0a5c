/*
 * Hosts the transaction list screen: a swipe-to-refresh RecyclerView fed by TransactionAdapter,
 * with search, date filter and status filter controls. User actions follow one pattern: clear the
 * adapter, show the refresh spinner, then ask the presenter to load. The presenter answers through
 * setList or showErrorMessage, and both stop the spinner. initAction must run before any handler
 * reads _view; it also registers the fragment on the EventBus so onReloadTransaction events call
 * reloadData, and onDetach unregisters it. The host activity must implement Listener, which opens
 * the status filter dialog.
 */
package id.garnotor.android.feature.balanceHistory.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.events.onReloadTransaction
import id.garnotor.android.feature.filterDate.main.MainActivity
import id.garnotor.android.feature.transaction.detail.DetailActivity
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppConstant

import kotlinx.android.synthetic.main.fragment_history_balance.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(),
    TransactionContract.View {

    /**
     * Root view stored by initAction; it is lateinit, so reading it earlier throws.
     */
    private lateinit var _view: View
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    private var listener: Listener? = null
    /**
     * One adapter is kept across reloads; each reload clears it rather than replacing it.
     */
    val adapter = TransactionAdapter()
    interface Listener {
        fun openFilterByStatusDialog(
            title: String,
            data: List<DialogModel>,
            selected: DialogModel?,
            code: Int
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionFragment {
            val fragment = TransactionFragment()
            // The arguments bundle is empty, and nothing is read back from it here.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Request code that pairs openFilter with the result check in onActivityResult.
     */
    private val openFilter = 1100

    private fun renderView() {
        _view.sw_refresh.setOnRefreshListener {
            reloadData()
        }
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        _view.rv_list.layoutManager = layoutManager
        _view.rv_list.adapter = adapter
        adapter.callback = object : TransactionAdapter.ItemClickCallback {
            override fun onClick(data: Transaction) {

            }
        }
        _view.btn_date.setOnClickListener {
            // Passes the current date filter so the picker can show it.
            openFilter(presenter?.filterDateSelected)
        }

        _view.btn_sort.setOnClickListener{
            if (listener != null) {
                // The filter list is asserted non-null with !!, so this throws if the presenter or
                // its filters are null.
                listener!!.openFilterByStatusDialog("Filter by status",
                  presenter?.filters!!, presenter?.filterSelected, AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            }
        }

        _view.et_search.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, so each keystroke clears the list and starts a new search
            // with the full current text.
            override fun afterTextChanged(s: Editable?) {
                adapter.clearAdapter()
                _view.sw_refresh.isRefreshing = true
                presenter?.onSearch(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })

    }

    override fun initAction(view: View) {
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Stored before renderView, which reads _view.
        _view = view

        renderView()
        _view.sw_refresh.isRefreshing = true
        presenter?.onViewCreated()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and the list stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == openFilter) {
                // This is null if no extra came back; the presenter receives it as it is.
                val filter = data?.getParcelableExtra<FilterDialogDate?>("data")
                adapter.clearAdapter()
                _view.sw_refresh.isRefreshing = true
                presenter?.setFilterDateSelected(filter)
            }
        }
    }

    override fun createPresenter(): TransactionPresenter {
        // The presenter holds the host activity as its Context.
        return TransactionPresenter(activity as Context, this)
    }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history_balance, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time so later Listener calls can rely on the host type.
        if (context !is Listener) {
            throw RuntimeException("$context must implement Listener")
        } else {
            this.listener = context as TransactionFragment.Listener
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The presenter is stopped and the bus registration dropped here, so no reload event
        // reaches a detached fragment.
        presenter?.onDestroy()
        EventBus.getDefault().unregister(this)
        listener = null
    }

    @Subscribe
    fun onEvent(event: onReloadTransaction) {
        // Events with isReload false are ignored.
        if (event.isReload) {
            reloadData()
        }
    }

    override fun onFilterStatusSelected(data: DialogModel?) {
        adapter.clearAdapter()
        _view.sw_refresh.isRefreshing = true
        presenter?.onChangeStatus(data)
    }

    override fun openDetail(id: String, imgUrl: String?) {
        val intent = Intent(activity, DetailActivity::class.java)
        // Only the id goes to the detail screen, under the data key.
        intent.putExtra("data", id)
        startActivity(intent)
    }

    override fun openFilter(data: FilterDialogDate?) {
        val intent = Intent(activity!!, MainActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, openFilter)
    }

    /**
     * Spinner first, then clear, then load; the presenter's reply through setList fills the
     * emptied adapter.
     */
    override fun reloadData() {
        _view.sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadTransaction()
    }

    override fun setList(list: List<Transaction>?) {
        // Stops the spinner and swaps the error text back for the list before appending.
        _view.sw_refresh.isRefreshing = false

        _view.rv_list.visibility = VISIBLE
        _view.tv_error.visibility = GONE

        val transactionMutableList: MutableList<Transaction> = mutableListOf()

        // Each item is copied into a new Transaction through set, and the copies are appended
        // after any rows already shown; a null list appends nothing.
        list?.forEach{
            val transaction = Transaction()
            transaction.set(
                null,
                it.name_product,
                it.name_supplier,
                it.img,
                it.no_invoice,
                it.date,
                it.payment,
                it.totalorder,
                it.nominal,
                it.nominal,
                it.status,
                it.type,
                it.order
            )

            transactionMutableList.add(transaction)
        }

        adapter.setItems(transactionMutableList)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        _view.sw_refresh.isRefreshing = false
        // The account, maintenance and update codes leave this screen for their own flows; any
        // other code shows msg in place of the list.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            _view.rv_list.visibility = GONE
            _view.tv_error.visibility = VISIBLE
            _view.tv_error.text = msg
        }
    }

}
