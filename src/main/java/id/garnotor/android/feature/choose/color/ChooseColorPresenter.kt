/*
 * Wires the colour View to ChooseColorInteractor. The presenter passes itself as the interactor's
 * output, starts the load when the view is created, and turns each answer into setData or
 * showErrorMessage on the view.
 */
package id.garnotor.android.feature.choose.color

import android.content.Context
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.color.Color
import id.garnotor.android.models.color.ColorRestModel

class ChooseColorPresenter(val context: Context, val view: ChooseColorContract.View) :
    BasePresenter<ChooseColorContract.View>(), ChooseColorContract.Presenter,
    ChooseColorContract.InteractorOutput {

    private val interactor = ChooseColorInteractor(this)
    private val restModel = ColorRestModel(context)

    override fun onViewCreated() {
        loadData()
    }

    override fun loadData() {
        interactor.callGetsAPI(context, restModel)
    }

    /**
     * Without this call, an answer that arrives late would still be forwarded to the view.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onSuccessGets(list: List<Color>) {
        view.setData(list)
    }

    override fun onFailedAPI(code: Int, message: String?) {
        view.showErrorMessage(code, message)
    }
}
