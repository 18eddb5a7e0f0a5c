/*
 * Links the courier View to ChooseKurirInteractor. It passes itself as the output, starts the load
 * when the view is created, and forwards each answer to setData or showErrorMessage.
 */
package id.garnotor.android.feature.choose.kurir

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.models.staff.StaffRestModel

class ChooseKurirPresenter(val context: Context, val view: ChooseKurirContract.View) :
    BasePresenter<ChooseKurirContract.View>(), ChooseKurirContract.Presenter,
    ChooseKurirContract.InteractorOutput {

    private val interactor = ChooseKurirInteractor(this)
    private val restModel = StaffRestModel(context)

    override fun onViewCreated() {
        // Only onViewCreated shows the loading dialog; calling loadData alone does not.
        view.showLoadingDialog()
        loadData()
    }

    override fun loadData() {
        interactor.callGetKurirAPI(context, restModel)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGets(list: List<Staff>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, message: String) {
        view.showErrorMessage(code, message)
    }
}
