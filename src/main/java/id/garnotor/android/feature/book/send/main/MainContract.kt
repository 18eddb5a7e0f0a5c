/*
 * Declares the view, presenter, interactor and interactor-output roles of the send-goods screen.
 * The presenter calls the interactor, and the interactor reports results through InteractorOutput,
 * which the presenter implements. The presenter then drives the View. Validation results and API
 * errors reach the view through showMessage with a numeric code, while a valid form goes to
 * onData.
 */
package id.garnotor.android.feature.book.send.main

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.book.Weight
import id.garnotor.android.models.discount.DiscountRestModel

interface MainContract {
    interface View: BaseViewImpl{
        fun showMessage(code : Int, message: String?)
        fun setWeight(list: List<Weight>)
        fun onData(
            receiver: String,
            phonereceiver: String,
            name_goods: String,
            fee: String,
            name_weigth: String
        )
        fun onClose(resultCode: Int)
        fun updateWeight(weight: Weight)
    }

    interface Interactor: BaseInteractorImpl{
        fun onDestroy()
        fun onRestartDisposable()
        /**
         * Sends the four string values through the discount model, with success arriving through
         * onSuccessAdd and failure through onFailedAPI.
         */
        fun callAddAPI(context: Context, restModel: DiscountRestModel, code: String, desc : String, jenis: String, nominal : String)
        fun callGetWeightAPI(context: Context, restModel: BookRestModel)
    }

    interface InteractorOutput: BaseInteractorOutputImpl{
        fun onFailedAPI(code: Int, message: String)
        fun onSuccessAdd(message: String?)
        fun onSuccessGetWeight(list: List<Weight>)
    }

    interface Presenter : BasePresenterImpl<View> {
        /**
         * Validates the form fields and answers with either showMessage or onData.
         */
        fun onCheck(receiver: String, phonereceiver: String, name_goods: String, fee: String, name_weigth: String)
        fun onDestroy()
        fun loadWeight()
        fun onViewCreated()
        fun setSelectedWeight(weight: Weight)
    }
}
