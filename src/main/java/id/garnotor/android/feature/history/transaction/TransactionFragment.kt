/*
 * Shows the user's transaction history as a list with pull-to-refresh, text search, a date filter
 * and a status filter, handing data work to TransactionPresenter and display to
 * TransactionAdapter. Each user action clears the adapter and turns the refresh spinner on before
 * calling the presenter. The spinner goes off again only in setList or showErrorMessage. The
 * fragment subscribes to EventBus in initAction and unsubscribes in onDetach so reload events can
 * reach reloadData. The host activity must implement Listener, which shows the status dialog, and
 * the chosen status comes back through onFilterStatusSelected.
 */
package id.garnotor.android.feature.history.transaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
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

import kotlinx.android.synthetic.main.fragment_history_transaction.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(), TransactionContract.View {

    /**
     * Assigned in initAction; any method reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _view: View
    private var listener: Listener? = null
    val adapter = TransactionAdapter()

    /**
     * Request code for the date filter screen, matched again in onActivityResult.
     */
    private val openFilter = 1100

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_history_transaction, container, false)

    override fun createPresenter(): TransactionPresenter = TransactionPresenter(activity as Context, this)

    override fun initAction(view: View) {
        // EventBus throws if a subscriber is registered twice, so the check keeps a repeated
        // initAction from crashing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        _view = view

        renderView()
        // The spinner is shown before the first load so the empty list reads as loading, not as no
        // data.
        _view.sw_refresh.isRefreshing = true
        presenter?.onViewCreated()
    }

    private fun renderView() {
        _view.sw_refresh.setOnRefreshListener { reloadData() }

        _view.rv_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        _view.rv_list.adapter = adapter
        adapter.setCallback(object : TransactionAdapter.ItemClickCallback {
            override fun onClick(data: Transaction) {
                // The invoice number is the identifier DetailActivity receives.
                openDetail(data.no_invoice!!, null)
            }
        })

        _view.btn_date.setOnClickListener { openFilter(presenter?.filterDateSelected) }
        _view.btn_sort.setOnClickListener {
            // Sends the presenter's filter options and current selection to the host, tagged with
            // the customer transaction code so the dialog result can be routed back.
            listener?.openFilterByStatusDialog("Filter by status", presenter?.filters!!, presenter?.filterSelected, AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        }
        _view.et_search.addTextChangedListener(object : TextWatcher {
            // Runs on every text change, so each keystroke clears the list and starts a new
            // search.
            override fun afterTextChanged(editable: Editable?) {
                adapter.clearAdapter()
                _view.sw_refresh.isRefreshing = true
                presenter?.onSearch(editable.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or unrelated results are ignored; only an OK result for openFilter changes the
        // date.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == openFilter) {
                val date = data?.getParcelableExtra<FilterDialogDate>("data")

                adapter.clearAdapter()
                _view.sw_refresh.isRefreshing = true
                // No load is called here; the spinner stays on until setList or showErrorMessage
                // runs.
                presenter?.filterDateSelected = date
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        } else {
            // Fails at attach time instead of later when the status button is tapped.
            throw RuntimeException("$context must implement Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Presenter cleanup runs before unregistering, and listener is cleared last so the
        // detached activity is not kept.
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

    companion object {
        @JvmStatic
        fun newInstance(): TransactionFragment {
            val fragment = TransactionFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onFilterStatusSelected(model: DialogModel?) {
        adapter.clearAdapter()
        _view.sw_refresh.isRefreshing = true
        presenter?.onChangeStatus(model)
    }

    override fun openDetail(id: String, extra: String?) {
        val intent = Intent(activity, DetailActivity::class.java)
        // The id travels under the key "data", the same key the date filter uses.
        intent.putExtra("data", id)
        startActivity(intent)
    }

    override fun openFilter(date: FilterDialogDate?) {
        val intent = Intent(activity!!, MainActivity::class.java)
        intent.putExtra("data", date)
        // The current date selection is passed so the filter screen can open with it, and its
        // reply arrives in onActivityResult.
        startActivityForResult(intent, openFilter)
    }

    override fun reloadData() {
        _view.sw_refresh.isRefreshing = true
        adapter.clearAdapter()
        presenter?.loadTransaction()
    }

    override fun setList(list: MutableList<Transaction>?) {
        _view.sw_refresh.isRefreshing = false
        _view.rv_list.visibility = View.VISIBLE
        _view.tv_error.visibility = View.GONE

        // Each item is copied into a new Transaction before reaching the adapter, and a null list
        // gives setItems an empty list.
        val arrayList = ArrayList<Transaction>()
        if (list != null) {
            for (transaction in list) {
                val transaction1 = Transaction()
                transaction1.set(null,
                        transaction.name_product,
                        transaction.name_supplier,
                        transaction.img,
                        transaction.no_invoice,
                        transaction.date,
                        transaction.payment,
                        transaction.totalorder,
                        transaction.nominal,
                        transaction.nominal,
                        transaction.status,
                        transaction.type,
                        transaction.order)
                arrayList.add(transaction1)
            }
        }
        adapter.setItems(arrayList)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        _view.sw_refresh.isRefreshing = false

        // These three codes leave the app-level screens to take over and keep the list as it was;
        // any other code hides the list and shows msg in tv_error.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            _view.rv_list.visibility = View.GONE
            _view.tv_error.visibility = View.VISIBLE
            _view.tv_error.setText(msg)
        }
    }

    /**
     * Implemented by the host activity, which owns the status filter dialog.
     */
    interface Listener {
        fun openFilterByStatusDialog(title: String, filters: List<DialogModel>, selected: DialogModel?, code: Int)
    }
}
