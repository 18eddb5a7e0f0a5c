/*
 * Declares the four roles of the city picker and how calls pass between them. The view asks the
 * presenter to load or search, and the presenter asks the interactor to call the API. The
 * interactor reports back through InteractorOutput, which the presenter turns into view updates.
 */
package id.garnotor.android.feature.choose.city

import android.content.Context

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.city.City
import id.garnotor.android.models.city.CityRestModel

interface ChooseCityContract {
    interface View: BaseViewImpl {
        fun onSelected(data: City)
        fun setData(list: List<City>)
        fun showErrorMessage(code: Int, message: String)
        fun showSuccessMessage(message: String?)
        fun reloadData()
    }

    interface Presenter: BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun search(key: String)
        fun onDestroy()
    }

    interface InteractorOutput: BaseInteractorOutputImpl {
        /**
         * In the interactor, code is the RestException's own code, or 999 for any other failure.
         */
        fun onFailedAPI(code: Int, msg: String)
        fun onSuccessGetData(list: List<City>)
    }

    interface Interactor: BaseInteractorImpl {
        fun callGetDataAPI(context: Context, restModel: CityRestModel)
        fun callSearchAPI(context: Context, restModel: CityRestModel, search: String)
        fun onRestartDisposable()
        fun onDestroy()
    }
}
