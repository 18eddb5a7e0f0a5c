/*
 * Connects the picker's view to the interactor. View requests become API calls, and the
 * interactor's results and errors go straight to the view. It creates its own rest model and
 * interactor, handing itself to the interactor as the output.
 */
package id.garnotor.android.feature.choose.city

import android.content.Context

import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.city.City
import id.garnotor.android.models.city.CityRestModel

class ChooseCityPresenter(val context: Context, val view: ChooseCityContract.View):
        BasePresenter<ChooseCityContract.View>(), ChooseCityContract.Presenter,
        ChooseCityContract.InteractorOutput {

    private var restModel = CityRestModel(context)
    private var interactor = ChooseCityInteractor(this)

    override fun onViewCreated() {
        loadData()
    }

    override fun loadData() {
        interactor.callGetDataAPI(context, restModel)
    }

    override fun search(key: String) {
        interactor.onRestartDisposable()
        // The composite is restarted first. Then an empty or blank key such as "  " loads the full
        // list, and any other key runs a search.
        if (key.isEmpty() || key.isBlank()) interactor.callGetDataAPI(context, restModel)
        else interactor.callSearchAPI(context, restModel, key)
    }

    override fun onDestroy() {
        // Called from the activity's onDestroy; it disposes the requests held by the interactor.
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showErrorMessage(code, msg)
    }

    override fun onSuccessGetData(list: List<City>) {
        view.setData(list)
    }

    fun setCustomer(list: List<City>) {
        view.setData(list)
    }
}
