/*
 * Ties the order screen's pieces together: the activity implements View, NewOrderPresenter
 * implements both Presenter and InteractorOutput, and NewOrderInteractor implements Interactor.
 * Input flows from View to Presenter, results flow back through View callbacks, and the interactor
 * reports failures through onFailedAPI.
 */
package id.garnotor.android.feature.newOrder

import com.google.android.gms.maps.model.LatLng
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl

interface NewOrderContract {

    interface View : BaseViewImpl {
        fun showMessage(code: Int, message: String?)

        fun onClose(code: Int)

        fun openPoint()

        fun onData(pickup: String, destination: String, type: String)

        fun addMarker(latlong: LatLng, title: String, date: String)

        fun setLocation(latlong: LatLng)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(pickup: String, destination: String, type: String)
        fun onDestroy()
        fun onViewCreated()
        fun getMarkers()
        fun loadData()
    }

    interface Interactor : BaseInteractorImpl{
        fun onDestroy()
        fun onRestartDisposable()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String)
    }
}
