/*
 * Defines the roles of the courier picker. ChooseKurirPresenter implements both Presenter and
 * InteractorOutput, so ChooseKurirInteractor reports to it and it forwards to the View.
 */
package id.garnotor.android.feature.choose.kurir

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.models.staff.StaffRestModel

/**
 * Contract of the courier picker: the staff list of the store, one of which is returned.
 */
interface ChooseKurirContract {

    interface View : BaseViewImpl {
        fun setData(list: List<Staff>)
        fun reloadData()
        fun onSelected(data: Staff)
        /**
         * Unlike the colour picker, the message is non-null; errorCode is the RestException code
         * or 999.
         */
        fun showErrorMessage(errorCode: Int, msg: String)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * Takes the StaffRestModel from the presenter and reads the session token itself.
         */
        fun callGetKurirAPI(context: Context, restModel: StaffRestModel)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGets(list: List<Staff>)
        fun onFailedAPI(code: Int, message: String)
    }
}
