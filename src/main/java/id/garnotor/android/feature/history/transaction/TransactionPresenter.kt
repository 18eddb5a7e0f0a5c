/*
 * Presents transaction history: it holds the chosen status filter and date range, asks
 * TransactionInteractor for history or for search results, and hands the outcome to the view.
 * Replies come back through the InteractorOutput callbacks, which build the list or show an error.
 * onViewCreated must run before loadTransaction, getFilterSelected or getFilters, because those
 * unwrap fields that stay null until it has set them.
 */
package id.garnotor.android.feature.history.transaction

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

class TransactionPresenter(val context: Context, val view : TransactionContract.View) :
    BasePresenter<TransactionContract.View>(),
    TransactionContract.Presenter,
    TransactionContract.InteractorOutput {
    private var interactor: TransactionInteractor
    private var transactionRestModel: TransactionRestModel
    private var filters: ArrayList<DialogModel>? = null
    private var filterSelected: DialogModel? = null
    private var selectedDate: FilterDialogDate? = null
    private var today: CalendarDay? = null

    init {
        interactor = TransactionInteractor(this)
        transactionRestModel = TransactionRestModel(context)
    }

    /**
     * Builds the status choices. The id is what loadTransaction sends and the value is the label.
     * "All" is added first and becomes the default selection.
     */
    private fun generateFilter() {
        filters = ArrayList()

        var filter: DialogModel?
        filter = DialogModel()
        filter.id = ""
        filter.value = "All"
        filters!!.add(filter)
        filterSelected = filter

        filter = DialogModel()
        filter.id = "paid off"
        filter.value = "Paid off"
        filters!!.add(filter)

        filter = DialogModel()
        filter.id = "cancel"
        filter.value = "Cancel"
        filters!!.add(filter)

        filter = DialogModel()
        filter.id = "on the way"
        filter.value = "On the way"
        filters!!.add(filter)

        filter = DialogModel()
        filter.id = "finish"
        filter.value = "Finish"
        filters!!.add(filter)
    }

    override fun loadTransaction() {
        // Dates are sent as the toString() of their LocalDate, so a missing range or date is
        // passed as the text "null".
        interactor.callGetHistoryAPI(context,transactionRestModel,selectedDate?.firstDate?.date.toString(),
            selectedDate?.lastDate?.date.toString(),filterSelected!!.id.toString())
    }

    /**
     * A null filter keeps the current status, but the list is still reloaded.
     */
    override fun onChangeStatus(filter: DialogModel?) {
        if (filter != null){
            filterSelected = filter
        }
        loadTransaction()
    }

    /**
     * Empty text goes back to the filtered history. Other text uses the search call, which sends
     * neither the date range nor the status.
     */
    override fun onSearch(search: String) {
        if (search.isEmpty()){
            loadTransaction()
        }else{
            interactor.callGetSearchAPI(context,transactionRestModel, search)
        }
    }

    /**
     * A null list changes nothing on screen, while an empty list reports "Data not found".
     */
    override fun onSuccessGetHistory(products: List<HistoryTransaction>?) {
        when {
            products == null -> {}
            products.isEmpty() -> {
                view.showErrorMessage(999, "Data not found")
            }
            else -> {
                // Every insert goes to index 0, so the order ends up reversed. For groups A[a1,a2]
                // and B[b1], the list is [hA,a2,a1] after A and [hB,b1,hA,a2,a1] after B.
                val result = ArrayList<Transaction>()
                for (item in products){
                    val detail = item.detail
                    // A group with no details gets no header row.
                    if (detail.isNullOrEmpty()){
                        continue
                    }

                    val transaction = Transaction()
                    transaction.date = item.date
                    transaction.type = "header"
                    transaction.totalorder = item.totalorderall

                    for (data in detail){
                        result.add(0, data)
                    }
                    result.add(0,transaction)
                }

                // Reached when every group was skipped for having no details.
                if (result.isEmpty()){
                    view.showErrorMessage(999, "No data available")
                }else{
                    view.setList(result)
                }
            }
        }
    }

    /**
     * Null and empty results show the same message. Search results reach the view as they are,
     * with no header rows.
     */
    override fun onSuccessGetSearch(products: List<Transaction>?) {
        when {
            products == null -> {
                view.showErrorMessage(999, "Data not found")
            }
            products.isEmpty() -> {
                view.showErrorMessage(999, "Data not found")
            }
            else -> {
                view.setList(products)
            }
        }
    }

    /**
     * Both ends of the default range are today, tagged DAILY.
     */
    override fun onViewCreated() {
        today = CalendarDay.from(LocalDate.now())
        val firstDate = CalendarDay.from(today?.date!!)
        selectedDate = FilterDialogDate()
        selectedDate?.id = AppConstant.FilterDate.DAILY
        selectedDate?.firstDate = firstDate
        selectedDate?.lastDate = today
        generateFilter()
        loadTransaction()
    }

    /**
     * Null is accepted here, and the reload then sends "null" for both dates.
     */
    override fun setFilterDateSelected(date: FilterDialogDate?) {
        selectedDate = date
        loadTransaction()
    }

    override fun getFilterDateSelected(): FilterDialogDate? {
        return selectedDate
    }

    override fun getFilterSelected(): DialogModel {
        return filterSelected!!
    }

    override fun getFilters(): ArrayList<DialogModel> {
        return filters!!
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }
}
