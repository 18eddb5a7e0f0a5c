package id.garnotor.android.feature.location.sendFrom

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.store.StoreRestModel
import org.osmdroid.util.GeoPoint

/**
 * Groups the presenter, interactor, view and output roles for the pickup-location screen.
 */
interface SendFromContract {

  /**
   * Listens to user actions from the View and updates the View as required
   */
  interface Presenter : BasePresenterImpl<View> {
    fun onViewCreated()
    fun onDestroy()
    fun loadData()
    fun onCheckStaff()
    /**
     * The activity passes place name, formatted address and the et_dest and et_dest2 coordinate
     * texts, in that order.
     */
    fun onSave(name: String, location: String, latitude: String, longitude: String)
    fun getMarkers()
  }

  /**
   * Listens to data requests from the Presenter and interacts with the data layer
   */
  interface Interactor : BaseInteractorImpl {
    /**
     * Returns null when no token is available.
     */
    fun getToken(context: Context): String?
    fun getUserLevel(context: Context): String?
    fun getUserPaket(context: Context): String?
    fun callSaveAPI(context: Context, model: StoreRestModel, location: String, latitude: String, longitude: String)
    fun onRestartDisposable()
    fun onDestroy()
  }

  /**
   * Updates the View and handles user interactions
   */
  interface View : BaseViewImpl {
    fun openSuccessPage(successId: String)
    fun addMarker(mclatLng: GeoPoint, location: String, estimate: String)
    /**
     * Coordinates arrive as strings, in the same order as the et_dest and et_dest2 fields.
     */
    fun onClose(name: String, locationtexta: String, locationpointa1: String, locationpointa2: String)
    fun setLocation(mclatLng: GeoPoint)
    fun showMessage(code: Int, message: String?)
  }

  /**
   * Listens to events from the Interactor
   */
  interface InteractorOutput : BaseInteractorOutputImpl {
    /**
     * Called after callSaveAPI succeeds. onFailedAPI receives failures instead.
     */
    fun onSuccessSave(message: String?)

    fun onFailedAPI(code: Int, message: String)
  }

}
