/*
 * Declares the four roles of the top-up screen. The View shows results, the Presenter takes user
 * actions, the Interactor calls the price and top-up APIs, and InteractorOutput receives what
 * those calls return. AddTopupPresenter implements both Presenter and InteractorOutput, so API
 * results come back to it before reaching the View. Failures from either call arrive through
 * onFailedAPI as an error code and a message.
 */
package id.garnotor.android.feature.topup.add

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.topup.Topup
import id.garnotor.android.models.topup.TopupRestModel

interface AddTopupContract {
    interface View : BaseViewImpl {
        fun onDetail(transactionCode: String)
        fun onClose(code: Int)
        fun setPrice(data: List<Price>)
        fun updatePrice(nominal: String)
        fun showMessage(code: Int, message: String?)
    }

    interface Interactor : BaseInteractorImpl {
        fun callAddTopupAPI(context: Context, restModel: TopupRestModel, amount: String)
        fun callGetPriceAPI(context: Context, restModel: PriceRestModel, amount: Double)
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessAddTopup(list: List<Topup>)
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessGetPrice(data: List<Price>)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(nominal: String)
        fun onViewCreated()
        fun updatePrice(data: Price?)
        fun setSelectedPrice(data: Price)
        fun loadPrice()
        fun onDestroy()
    }
}
