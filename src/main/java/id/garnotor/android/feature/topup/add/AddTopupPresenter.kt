/*
 * Mediates the top-up screen. It validates the entered amount before asking the interactor to
 * create a top-up, loads the preset prices when the view is created, and turns interactor results
 * into view calls. It is its own interactor's output, so API results return here first.
 */
package id.garnotor.android.feature.topup.add

import android.content.Context

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.topup.Topup
import id.garnotor.android.models.topup.TopupRestModel

class AddTopupPresenter(
    val context: Context,
    val view: AddTopupContract.View
) : BasePresenter<AddTopupContract.View>(), AddTopupContract.Presenter, AddTopupContract.InteractorOutput {

    private var interactor:AddTopupContract.Interactor? = null
    private val restModel: TopupRestModel = TopupRestModel(context)
    private val priceRestModel: PriceRestModel = PriceRestModel(context)
    private var price: Price? = null
    /**
     * Never changed in this class, so every price request sends 0.0.
     */
    private var total: Double = 0.0

    init {
        this.interactor = AddTopupInteractor(this)
    }

    /**
     * A blank or empty amount is rejected with code 999, which the view shows as a plain message.
     */
    override fun onCheck(nominal: String) {
        if (nominal.isBlank()) view.showMessage(999, context.getString(R.string.err_empty_nominal))
        else if (nominal.isEmpty()) view.showMessage(999, context.getString(R.string.err_empty_nominal))
        else {
            interactor?.callAddTopupAPI(context, restModel, nominal)
        }
    }

    override fun updatePrice(data: Price?) {
        price = data
        loadPrice()
    }

    override fun loadPrice() {
        interactor?.callGetPriceAPI(context, priceRestModel, total)
    }

    override fun onDestroy() {
        interactor?.onDestroy()
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showMessage(code, message)
    }

    override fun onSuccessAddTopup(list: List<Topup>) {
        // Only the first returned top-up is used. A null code opens nothing.
        val transactionCode = list[0].code
        if (transactionCode != null) view.onDetail(transactionCode)
    }

    override fun onSuccessGetPrice(data: List<Price>) {
        view.setPrice(data)
    }

    override fun onViewCreated() {
        updatePrice(null)
    }

    override fun setSelectedPrice(data: Price) {
        // The preset's nominal must be non-null. It is written into the amount field rather than
        // submitted.
        view.updatePrice(data.nominal!!)
    }

}
