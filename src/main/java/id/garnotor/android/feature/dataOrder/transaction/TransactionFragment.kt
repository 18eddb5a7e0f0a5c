/*
 * Shows a user's transactions in a pull-to-refresh list and reloads them on a swipe or on an
 * onReloadTransaction event from EventBus. initAction keeps the view, wires the list and refresh
 * control, registers for events and asks the presenter for data. The presenter receives this
 * fragment as its View, and setList or showErrorMessage then hides the refresh spinner. Tapping a
 * row opens PaxActivity for that invoice. The host activity must implement Listener.
 */
package id.garnotor.android.feature.dataOrder.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.events.onReloadTransaction
import id.garnotor.android.feature.dataOrder.list.PaxActivity
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.rest.entity.RestException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TransactionFragment : BaseFragment<TransactionPresenter, TransactionContract.View>(),
	TransactionContract.View {
	private lateinit var _view : View
	private var listener: Listener? = null
	/**
	 * One adapter instance lives as long as the fragment. reloadData empties it and setList
	 * refills it.
	 */
	val adapter = TransactionAdapter()
	private val openFilter = 1100

	companion object {
		@JvmStatic
		fun newInstance() : TransactionFragment {
			val fragment =
				TransactionFragment()
			val args = Bundle()
			fragment.arguments = args
			return fragment
		}
	}

	override fun onCreateLayout(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View = inflater.inflate(R.layout.fragment_history_order, container, false)

	override fun createPresenter(): TransactionPresenter {
		return TransactionPresenter(activity as Context, this)
	}

	private fun renderView(){
		// Needs _view to be assigned already, which initAction does before calling this method.
		_view.apply{
			findViewById<SwipeRefreshLayout>(R.id.sw_refresh).run {
				setOnRefreshListener {
					reloadData()
				}
			}
			val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
			findViewById<RecyclerView>(R.id.rv_list).run {
				layoutManager = mLayoutManager
				adapter = this@TransactionFragment.adapter
			}
			adapter.callback = object : TransactionAdapter.ItemClickCallback {
				override fun onClick(data: Transaction) {
					// A row whose no_invoice is null throws here instead of opening the detail
					// screen.
					openDetail(data.no_invoice!!)
				}
			}
		}
	}

	override fun initAction(view: View) {
		// This check stops a second registration if initAction runs again on the same instance,
		// because EventBus rejects a subscriber that is already registered.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this)
		_view = view
		renderView()

		_view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).run {
			// The spinner stays visible until the presenter answers through setList or
			// showErrorMessage.
			isRefreshing = true
		}
		presenter?.onViewCreated()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is Listener) {
			this.listener = context
		} else {
			// Attaching to a host that does not implement Listener fails right away with this
			// exception.
			throw RuntimeException(context.toString() + " must implement Listener")

		}
	}

	override fun onDetach() {
		super.onDetach()
		presenter?.onDestroy()
		// This call matches the registration made in initAction.
		EventBus.getDefault().unregister(this)
		this.listener = null
	}

	@Subscribe
	fun onEvent(event: onReloadTransaction) {
		// Events whose isReload is false are ignored.
		if (event.isReload) reloadData()
	}
	override fun openDetail(id: String) {
		val intent = Intent(activity, PaxActivity::class.java)
		// The detail screen gets the invoice number under the "data" key.
		intent.putExtra("data", id)
		startActivity(intent)
	}

	override fun reloadData() {
		_view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).run {
			isRefreshing = true
		}
		// Old rows are cleared first, so they are not shown while the new request is still
		// running.
		adapter.clearAdapter()
		presenter?.loadTransaction()
	}

	override fun setList(list: MutableList<Transaction>?) {
		_view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).run {
			isRefreshing = false
		}
		_view.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
		_view.findViewById<TextView>(R.id.tv_error).visibility = View.GONE

		// Copy each item into a fresh Transaction for the adapter
		val newList = mutableListOf<Transaction>()
		// A null list produces an empty newList, and the adapter then shows no rows.
		list?.forEach { order ->
			val trx = Transaction()
			// nameTable is always null, and the same nominal value is passed both as nominal and
			// as fallbackNominal.
			trx.set(
					nameTable = null,
					nameProduct = order.name_product,
					nameSupplier = order.name_supplier,
					img = order.img,
					noInvoice = order.no_invoice,
					date = order.date,
					payment = order.payment,
					totalOrder = order.totalorder,
					fallbackNominal = order.nominal,
					nominal = order.nominal,
					status = order.status,
					type = order.type,
					order = order.order
				)
			newList.add(trx)
		}

		adapter.setItems(newList)
	}

	override fun showErrorMessage(code: Int, msg: String) {
		_view.findViewById<SwipeRefreshLayout>(R.id.sw_refresh).run {
			isRefreshing = false
		}
		// These three codes open other screens and leave the list and error views as they were.
		// Only other codes show msg in tv_error.
		if (code == RestException.CODE_USER_NOT_FOUND) {
			restartLoginActivity()
		} else if (code == RestException.CODE_MAINTENANCE) {
			openMaintenanceActivity()
		} else if (code == RestException.CODE_UPDATE_APP) {
			openUpdateActivity()
		} else {
			_view.findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
			_view.findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
			_view.findViewById<TextView>(R.id.tv_error).text = msg
		}
	}

	interface Listener {
		fun openFilterByStatusDialog(title:String, models:List<DialogModel>, selected: DialogModel?, type:Int)
	}
}
