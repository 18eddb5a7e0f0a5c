/*
 * Connects the incoming-order view to its interactor. It reads the order id and type from the view
 * for each request and acts as the interactor's output, so replies come back here and become view
 * calls. Only the first element of a reply is used. An empty list on fetch or accept becomes a 999
 * failure, which the view shows as a toast.
 */
package id.garnotor.android.feature.incomeOrder

import android.content.Context

import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.tracking.Tracking

class IncomeOrderPresenter(val context: Context,val view: IncomeOrderContract.View) : BasePresenter<IncomeOrderContract.View>(),
    IncomeOrderContract.Presenter, IncomeOrderContract.InteractorOutput {
    private var interactor = IncomeOrderInteractor(this)
    private var restModel: BookRestModel = BookRestModel(context)
    private var data: Tracking? = null

    override fun loadData() {
        interactor.callTrackingAPI(context,restModel,view.getId()!!)
    }

    override fun onViewCreated() {
        loadData()
    }

    override fun onConfirm() {
        interactor.callConfirmAPI(context,restModel,view.getId()!!)
    }

    override fun onCancel() {
        interactor.callCancelAPI(context,restModel,view.getId()!!,view.getType()!!)
    }


    override fun onSuccessData(response: List<Tracking>) {
        if (response.isEmpty()){
            onFailedAPI(999,"Data is no longer available")
        }else {
            val tracking = response[0]
            // Only the first record is shown. The two address fields are passed on, but this
            // screen's setData does not display them.
            view.setData(tracking.type,tracking.name_pickup,tracking.add_pickup,tracking.name_dest,tracking.add_dest,tracking.price)
        }
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

    override fun onSuccessAccept(response: List<Tracking>) {
        if (response.isEmpty()) onFailedAPI(999,"Data is no longer available")
        else view.onTracking(response[0].no_invoice)
    }

    override fun onSuccessCancel(response: List<Tracking>) {
        // The contents of the cancel reply are ignored; any success sends the view back.
        view.loadBack()
    }
}
