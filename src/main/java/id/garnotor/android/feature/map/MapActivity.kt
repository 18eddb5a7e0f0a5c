/*
 * Shows a driver's tracked position on a Google map along with trip details, refreshing on swipe
 * and every five minutes. startingUpActivity builds the view and requests the map asynchronously.
 * onMapReady stores the map and asks the presenter for markers. addMarker, setData and showMessage
 * are the View callbacks that put results on screen. reloadData starts the refresh spinner and
 * requests markers again, and addMarker stops the spinner. onDestroy empties the Handler shared by
 * the timer, so no reload runs after the screen is gone.
 */
package id.garnotor.android.feature.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_map.*
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class MapActivity : BaseActivity<MapPresenter, MapContract.View>(), MapContract.View, OnMapReadyCallback {
  internal lateinit var cameraPosition: CameraPosition
  internal var markerOptions: MarkerOptions = MarkerOptions()
  internal lateinit var title: String
  internal lateinit var date: String
  internal lateinit var latLng: LatLng
  internal lateinit var mapFragment: SupportMapFragment
  /**
   * Bound to the looper of the thread that constructs the activity, and drives the auto-refresh
   * loop.
   */
  private val handler: Handler = Handler()
  private var myRunnable: Runnable? = null
  internal lateinit var center: LatLng
  /**
   * Null until onMapReady, so every gMap?. call in addMarker does nothing before the map exists.
   */
  private var gMap: GoogleMap? = null
  /**
   * Limits zooming in to the first drawn marker, so later refreshes do not zoom further each time.
   */
  private var zoomedIn = false

  override fun startingUpActivity(savedInstanceState: Bundle?) {
    renderView()
    presenter?.onViewCreated()
  }

  private fun renderView() {
    sw_refresh.setOnRefreshListener { reloadData() }

    /*
    Auto Refresh Every 5 Minutes
    ================================================================================================================*/
    val myRunnable = object : Runnable {
      override fun run() {
        reloadData()
        // The runnable re-posts itself after each run, giving a reload every 300,000 ms (60 × 1000
        // × 5) until the handler is cleared.
        handler.postDelayed(this, 60 * 1000 * 5L)
      }
    }
    // The first run waits the full interval, because the initial load comes from onMapReady
    // instead.
    handler.postDelayed(myRunnable, 60 * 1000 * 5L)

    /*
    Maps Code
    ================================================================================================================*/
    val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    // onMapReady fires once the map is initialised, and marker loading starts there rather than
    // here.
    mapFragment.getMapAsync(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    // A null token removes every pending callback and message, which ends the refresh loop.
    handler.removeCallbacksAndMessages(null)
    myRunnable?.let { handler.removeCallbacks(it) }
    presenter?.onDestroy()
  }

  override fun onAdminPage() {
  }

  override fun onMasterPage(done: Boolean) {
  }

  override fun onSalesPage() {

  }

  override fun createPresenter(): MapPresenter = MapPresenter(this, this)

  override fun createLayout(): Int = R.layout.activity_map

  /*
  Maps Code
  ================================================================================================================*/
  @SuppressLint("PotentialBehaviorOverride")
  override fun addMarker(latlng: LatLng, title: String, date: String) {
    // Ends the spinner started by reloadData or by a swipe.
    sw_refresh.isRefreshing = false
    // Clearing first leaves only the newest marker on the map.
    gMap?.clear()
    // Built only once the map is ready: CameraUpdateFactory throws until the map has initialised it.
    gMap?.moveCamera(CameraUpdateFactory.newLatLng(latlng))
    if (!zoomedIn) {
      gMap?.animateCamera(CameraUpdateFactory.zoomIn())
      // The zoom is marked done only if the map existed, so a call before onMapReady does not use
      // up the one-time zoom.
      zoomedIn = gMap != null
    }
    gMap?.getUiSettings()?.let {
      try {
        it.isZoomControlsEnabled = true
      } catch (e: RemoteException) {
        // Rethrown as the unchecked wrapper exception from the Maps library.
        throw RuntimeRemoteException(e)
      }
    }

    gMap?.getUiSettings()?.setAllGesturesEnabled(true)
    gMap?.let { map ->
      val marker = MarkerOptions()
      marker.position(latlng)
      marker.title(title)
      marker.snippet(date)
      marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carmaker))
      marker.flat(true)
      map.addMarker(marker)
    }

    // The listener is set again on each call, replacing the previous one; tapping an info window
    // shows the marker title in a toast.
    gMap?.let { map ->
      val listener = object : GoogleMap.OnInfoWindowClickListener {
        override fun onInfoWindowClick(marker: Marker) {
          val markerTitle = try {
            marker.title
          } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
          }
          Toast.makeText(applicationContext, markerTitle, Toast.LENGTH_SHORT).show()
        }
      }
      try {
        map.setOnInfoWindowClickListener(listener)
      } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
      }
    }

  }

  override fun onMapReady(map: GoogleMap) {
    gMap = map

    // Markers are requested only after gMap is set, so the first addMarker has a map to draw on.
    presenter?.getMarkers()

  }

  override fun setData(fullname: String?, latlong: String?, route: String?, plate: String?, date: String?, status: String?, updateDate: String?) {
    // Each field is blanked first, so a null value clears stale text from a previous load.
    textView.text = ""
    fullname?.let { textView.text = fullname }

    et_route.text = ""
    route?.let { et_route.text = route }

    et_date.text = ""
    date?.let {

        // Turns year-month-day text into weekday, day, full month name and year in English. A
        // parse failure leaves outputText null, so the field ends up empty.
        val inputFormat : DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val outputFormat : DateFormat = SimpleDateFormat("EEE, dd MMMM yyyy", Locale("en", "EN"))
        var outputText : String? = null
        try {
            outputText = outputFormat.format(inputFormat.parse(it))
        }catch (pe: ParseException) {
            pe.printStackTrace()
        }
        et_date.text = outputText

    }

    et_plate.text = ""
    plate?.let { et_plate.text = plate }

    et_update.text = ""
    updateDate?.let { et_update.text = updateDate }
    et_status.text = ""
    status?.let { et_status.text = status }


  }

  override fun reloadData() {
    // The spinner is shown here so that addMarker can hide it once new data is drawn.
    sw_refresh.isRefreshing = true
    presenter?.getMarkers()
  }

  override fun onResume() {
    super.onResume()
    // The toolbar is set up on every resume, not just once.
    setupToolbar()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The toolbar up arrow finishes the activity, and the item is still passed to super
      // afterwards.
      android.R.id.home -> finish()
    }
    return super.onOptionsItemSelected(item)
  }

  private fun setupToolbar() {
    supportActionBar?.let {
      it.setDisplayHomeAsUpEnabled(true)
      it.setDisplayShowHomeEnabled(true)
      it.setTitle(getString(R.string.lbl_track_trip))
      it.setElevation(0f)
    }
  }

  override fun showMessage(errorCode: Int, message: String?) {
    hideLoadingDialog()
    // User-not-found restarts the login screen, and the maintenance and update codes open their
    // own screens. Any other code only shows a toast, and only when the message is non-null.
    when {
      errorCode == RestException.CODE_USER_NOT_FOUND -> {
        restartLoginActivity()
      }
      errorCode == RestException.CODE_MAINTENANCE -> {
        openMaintenanceActivity()
      }
      errorCode == RestException.CODE_UPDATE_APP -> {

        openUpdateActivity()
      }
      else -> message?.let { toast(this, it) }
    }
  }

  override fun getDriver(): String {
    // Requires a "driver" intent extra; the !! throws if the activity was started without one.
    val driver: String = intent.getStringExtra("driver")!!
    Log.d("Keynya",driver)
    return driver
  }
}
