/*
 * Runs the map screen. When the view is created, it chooses the page from the stored user level
 * and then asks MapInteractor for the driver's tracking data. It shows the first record as screen
 * fields plus one map marker. The presenter passes itself as the interactor's output, so results
 * return through onSuccessGetData and onFailedAPI, and every failure ends in view.showMessage.
 */
package id.garnotor.android.feature.map

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.models.tracking.TrackingRestModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class MapPresenter(
    val context: Context,
    private val view: MapContract.View
) : BasePresenter<MapContract.View>(), MapContract.Presenter, MapContract.InteractorOutput {
    override fun getView(): MapContract.View {
        return view
    }


    private var interactor: MapInteractor = MapInteractor(this)
    private var restModel: TrackingRestModel = TrackingRestModel(context)

    private var premium = false
    private var level = "kasir"

    override fun getMarkers() {
        val driver = view.getDriver()
        // Throws if the view has no driver; getMarkers and loadData start the same request.
        interactor.callGetDataAPI(context, restModel, driver!!)
    }

    override fun loadData() {
        val driver = view.getDriver()
        interactor.callGetDataAPI(context, restModel, driver!!)
    }

    override fun onSuccessGetData(list: List<Tracking>) {
        if (list.isEmpty()) {
            // An empty result is reported to the view like an API failure, with code 999.
            onFailedAPI(999, "No Data")
        } else {
            // Only the first record is read; any further records are ignored.
            val track = list[0]

            val full_name = track.full_name
            val latlong = track.latlong
            val route = track.route

            val plate = track.plate
            val date = track.date

            val status = track.status

            // Throws if date_update is null, whereas an unparsable value only leaves updateDate
            // null.
            val lastUpdate = track.date_update!!

            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // A time of 14:05:09 on a Monday becomes "Monday, 14:05:09". The English locale fixes
            // the weekday names, while the input pattern parses with the device's default locale.
            val outputFormat = SimpleDateFormat("EEEE, HH:mm:ss", Locale("en", "EN"))
            var updateDate: String?
            try {
                updateDate = outputFormat.format(inputFormat.parse(lastUpdate))
            } catch (e: ParseException) {
                e.printStackTrace()
                updateDate = null
            }

            view.setData(full_name, latlong, route, plate, date, status, updateDate)

            val pos = LatLng(track.latitude!!.toDouble(), track.longitude!!.toDouble())

            // If parsing failed, the snippet reads "Last Update: null".
            val snippet = "Last Update: $updateDate"

            view.addMarker(pos, track.plate!!, snippet)
        }

    }

    override fun onViewCreated() {
        // Only the exact package string "1" sets premium.
        premium = "1" == interactor.getUserPaket(context)
        level = interactor.getUserLevel(context)
        // Any level other than master or admin, including an empty one, gets the sales page, and
        // the page is chosen before loadData starts the request.
        if (level == "master") {
            view.onMasterPage(true)
        } else if (level == "admin") {
            view.onAdminPage()
        } else {
            view.onSalesPage()
        }

        loadData()
    }

    override fun onCheckStaff() {

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        view.showMessage(code, msg)
    }

}
