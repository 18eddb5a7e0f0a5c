/*
 * Keeps the date range and status filter for the balance-history screen, turns them into
 * interactor calls and shapes the responses for the view. onViewCreated must run first: it sets
 * today's daily range and builds the filter list, which loadTransaction, getFilterSelected and
 * getFilters use through non-null assertions. History results are flattened into one list of
 * header rows and their detail rows. Search results go to the view unchanged. Failures and empty
 * results become showErrorMessage.
 */
package id.garnotor.android.feature.balanceHistory.transaction

import android.content.Context
import org.threeten.bp.LocalDate
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.DialogModel
import id.garnotor.android.models.FilterDialogDate
import id.garnotor.android.models.transaction.HistoryTransaction
import id.garnotor.android.models.transaction.Transaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.utils.AppConstant
import com.prolificinteractive.materialcalendarview.CalendarDay

class TransactionPresenter constructor(val context: Context, private val view: TransactionContract.View)
        : BasePresenter<TransactionContract.View>(), TransactionContract.Presenter, TransactionContract.InteractorOutput {

    private var interactor: TransactionInteractor =
        TransactionInteractor(this)
    private var transactionRestModel: TransactionRestModel = TransactionRestModel(context)

    private var selectedDate: FilterDialogDate? = null
    private var today: CalendarDay? = null
    private var filters: ArrayList<DialogModel>? = null
    private var filterSelected: DialogModel? = null


    /**
     * Builds six fixed choices. The first one has an empty id and is selected by default, and the
     * selected id is what loadTransaction sends as status.
     */
    private fun generateFilter() {
        filters = ArrayList()
        var filter = DialogModel()
        filter.id = ""
        filter.value = "All"
        filters!!.add(filter)
        filterSelected = filter
        filter = DialogModel()
        filter.id = "topup"
        filter.value = "Finish"
        filters!!.add(filter)
        filter = DialogModel()
        filter.id = "motorbike"
        filter.value = "Motorbike"
        filters!!.add(filter)
        filter = DialogModel()
        filter.id = "car"
        filter.value = "Car"
        filters!!.add(filter)
        filter = DialogModel()
        filter.id = "send"
        filter.value = "Send"
        filters!!.add(filter)
        filter = DialogModel()
        filter.id = "food"
        filter.value = "Food"
        filters!!.add(filter)
    }


    /**
     * Each date is sent as the string form of the CalendarDay's date, so a null selectedDate or a
     * null bound sends the text "null" instead of failing. It throws if generateFilter has not yet
     * set filterSelected.
     */
    override fun loadTransaction() {
        interactor.callGetHistoryAPI(context, transactionRestModel, selectedDate?.firstDate?.date.toString(),
            selectedDate?.lastDate?.date.toString(),filterSelected!!.id.toString())
    }

    /**
     * A null choice keeps the current filter but still reloads.
     */
    override fun onChangeStatus(filterSelected: DialogModel?) {
        filterSelected?.let {
            this.filterSelected = it
        }
        loadTransaction()
    }

    /**
     * An empty search drops it and shows the filtered history again.
     */
    override fun onSearch(search: String) {
        if(search.isEmpty()){
            loadTransaction()
        }else {
            interactor.callGetSearchAPI(context, transactionRestModel, search)
        }
    }

    override fun onSuccessGetHistory(list: List<HistoryTransaction>?) {
        list?.let {
            // A null list shows nothing at all, while an empty list shows an error.
            if(it.isEmpty()){
                view.showErrorMessage(999,"Data not found")
                return
            }
            val listCopy = ArrayList<Transaction>()
            // Items are inserted at the front, so each header ends up before its details
            it.forEach{item->
            val list = item.detail
                // Days with no details get no header row.
                if(list.isNullOrEmpty()) return@forEach
                val header = Transaction()
                header.date = item.date
                header.type = "header"
                header.totalorder = item.totalorderall
                // Example: days A (a1, a2) then B (b1) give [hB, b1, hA, a2, a1], so both days and
                // details come out in reverse of the response order.
                list.forEach { listCopy.add(0,it) }
                listCopy.add(0,header)
            }
            // This is reached when the response had days but none of them had details.
            if(listCopy.isEmpty()){
                view.showErrorMessage(999,"No data available")
                return
            }
            view.setList(listCopy)
        }
    }



    /**
     * Null and empty both report "Data not found". Otherwise the list is shown as received, with
     * no header rows.
     */
    override fun onSuccessGetSearch(list: List<Transaction>?) {
        if(list == null){
            view.showErrorMessage(999,"Data not found")
            return
        }
        if(list.isEmpty()){
            view.showErrorMessage(999,"Data not found")
            return
        }
        view.setList(list)
    }

    override fun onViewCreated() {
        // firstDate and lastDate are both today, so the first load covers only the current day.
        today = CalendarDay.from(LocalDate.now())
        val firstDate = CalendarDay.from(today!!.date)
        selectedDate = FilterDialogDate()
        selectedDate?.let {
            it.id = AppConstant.FilterDate.DAILY
            it.firstDate = firstDate
            it.lastDate = today
        }
        generateFilter()


        loadTransaction()
    }

    override fun setFilterDateSelected(selectedDate: FilterDialogDate?) {
        this.selectedDate = selectedDate
        // Reloads at once, and the new range stays in place for later filter changes and searches
        // cleared back to history.
        loadTransaction()
    }

    override fun getFilterDateSelected(): FilterDialogDate? {
        return selectedDate
    }

    override fun getFilterSelected(): DialogModel {
        // Throws if onViewCreated has not run yet.
        return filterSelected!!
    }

    override fun getFilters(): ArrayList<DialogModel> {
        // Throws if onViewCreated has not run yet.
        return filters!!
    }

    override fun getView(): TransactionContract.View {
        return view
    }

    override fun onDestroy() {
        // Only the interactor's subscriptions are disposed, and its output still refers to this
        // presenter.
        interactor.onDestroy()
    }

    /**
     * Codes are either the RestException's own code or 999.
     */
    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showErrorMessage(errorCode,msg)
    }
}
