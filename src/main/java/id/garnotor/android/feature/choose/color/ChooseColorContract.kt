/*
 * Defines the four roles of the colour picker and the calls between them. ChooseColorPresenter
 * implements both Presenter and InteractorOutput, so the interactor's answers come back to it and
 * are forwarded to the View. The Interactor has to be destroyed together with the presenter, which
 * stops any running request.
 */
package id.garnotor.android.feature.choose.color

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.color.Color
import id.garnotor.android.models.color.ColorRestModel

/**
 * Contract of the color picker: the View lists colors and returns the tapped one, the Interactor
 * fetches the colors and reports back through InteractorOutput.
 */
interface ChooseColorContract {

    interface View : BaseViewImpl {
        fun onSelected(data: Color)
        fun setData(list: List<Color>)
        fun reloadData()
        /**
         * code is the RestException error code, or 999 for any other failure.
         */
        fun showErrorMessage(code: Int, message: String?)
        fun showSuccessMessage(message: String?)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadData()
        fun onDestroy()
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetsAPI(context: Context, restModel: ColorRestModel)
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGets(list: List<Color>)
        fun onFailedAPI(code: Int, message: String?)
    }
}
