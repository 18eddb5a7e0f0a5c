/*
 * Declares how the map screen's view, presenter and interactor talk to each other. The view shows
 * trip details and markers, and the presenter drives loading, staff checks and cleanup. The
 * interactor calls the tracking API with a driver string and reads the token and user data.
 * Results go back through InteractorOutput, either as a Tracking list or as an error code with a
 * message.
 */
package id.garnotor.android.feature.map

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.models.tracking.TrackingRestModel

interface MapContract {
  interface View : BaseViewImpl {
    fun onAdminPage()
    fun onMasterPage(done: Boolean)
    fun onSalesPage()
    /**
     * MapActivity calls this from a swipe and from its five-minute timer.
     */
    fun reloadData()
    fun showMessage(errorCode: Int, message: String?)
    /**
     * Every value is nullable; MapActivity blanks each field and fills it only when the value is
     * non-null.
     */
    fun setData(fullname: String?, latlong: String?, route: String?, plate: String?, date: String?, status: String?, updateDate: String?)
    /**
     * MapActivity clears the map and draws this as its only marker.
     */
    fun addMarker(latlng: LatLng ,title: String,date: String)
    /**
     * MapActivity reads this from the launching intent's "driver" extra.
     */
    fun getDriver() : String
  }

  interface Presenter : BasePresenterImpl<View> {
    fun onViewCreated()
    fun loadData()
    fun onCheckStaff()
    fun getMarkers()
    fun onDestroy()

  }

  interface Interactor : BaseInteractorImpl {
    fun getToken(context: Context): String
    fun onRestartDisposable()
    fun onDestroy()
    fun callGetDataAPI(context: Context, restModel: TrackingRestModel, driver: String)
    fun getUserPaket(context: Context): String?
    fun getUserLevel(context: Context): String
  }

  interface InteractorOutput : BaseInteractorOutputImpl {
    fun onSuccessGetData(data: List<Tracking>)
    /**
     * The message here is non-null, while View.showMessage accepts null.
     */
    fun onFailedAPI(errorCode: Int, message: String)
  }
}
