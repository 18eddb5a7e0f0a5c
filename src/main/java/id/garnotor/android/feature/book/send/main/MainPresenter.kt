/*
 * Connects the send-goods view to the interactor and validates the form before it leaves the
 * screen. It creates the interactor with itself as output, so API replies come back through
 * onSuccessGetWeight, onSuccessAdd and onFailedAPI and are forwarded to the view. Weight selection
 * never touches the network: setSelectedWeight hands the weight straight back to the view.
 */
package id.garnotor.android.feature.book.send.main

import android.app.Activity.RESULT_OK
import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.book.Weight
import id.garnotor.android.models.discount.DiscountRestModel

class MainPresenter(val context: Context, val view: MainContract.View): BasePresenter<MainContract.View>(), MainContract.Presenter, MainContract.InteractorOutput{

    private var interactor: MainInteractor = MainInteractor(this)
    private var restModel: DiscountRestModel = DiscountRestModel(context)
    private var weightRestModel: BookRestModel = BookRestModel(context)

    override fun onCheck(
        receiver: String,
        phonereceiver: String,
        name_goods: String,
        fee: String,
        name_weigth: String
    ) {
        // Fields are checked in order, and only the first blank one is reported, with code 999.
        // For example, a filled receiver and a phone made only of spaces gives the phone message.
        // The fee is passed through without a check.
        when {
            receiver.isBlank() || receiver.isNullOrEmpty() -> view.showMessage(999, "Recipient Required")
            phonereceiver.isBlank() || phonereceiver.isNullOrEmpty() -> view.showMessage(999, "Recipient's Phone Number Required")
            name_goods.isBlank() || name_goods.isNullOrEmpty() -> view.showMessage(999, "Item Name Required")
            name_weigth.isBlank() || name_weigth.isNullOrEmpty() -> view.showMessage(999,"You must select Estimated weight")
            else -> view.onData(receiver,phonereceiver,name_goods,fee,name_weigth)
        }
    }


    override fun onSuccessAdd(message: String?) {
        // Code 200 has no special branch in the view, so the message shows as a toast before the
        // screen closes with RESULT_OK.
        view.showMessage(200, message)
        view.onClose(RESULT_OK)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        // API failures reach the view unchanged, so session, maintenance and update codes trigger
        // its navigation branches.
        view.showMessage(code, message)
    }

    override fun loadWeight(){
        interactor.callGetWeightAPI(context, weightRestModel)
    }

    override fun onSuccessGetWeight(response: List<Weight>) {
        view.setWeight(response)
    }

    override fun onViewCreated() {
        loadWeight()
    }

    override fun setSelectedWeight(weight: Weight) {
        view.updateWeight(weight)
    }


}
