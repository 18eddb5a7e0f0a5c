/*
 * Lets the user pick one location on an osmdroid map, by tapping the map, by choosing a place from
 * the Places autocomplete field, or through a point the presenter pushes with setLocation. Each of
 * these paths ends in addMarker. addMarker replaces any earlier marker, recenters the map and
 * starts a reverse-geocode request whose JSON answer fills the name, latitude and longitude
 * fields. The save button reads those three fields and hands them to the presenter, which answers
 * through showMessage or onClose. startingUpActivity loads the osmdroid configuration before
 * renderView sets up the map.
 */
package id.garnotor.android.feature.point

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.ui.PlaceAutocompleteFragment
import com.google.android.libraries.places.compat.ui.PlaceSelectionListener
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import java.net.URL

class PointActivity : BaseActivity<PointPresenter, PointContract.View>(), PointContract.View {

    var locationLatLng: GeoPoint? = null
    var pickUpLatLng: GeoPoint? = null
    private var osmMap: MapView? = null
    /**
     * Starting center of the map. A selected place or setLocation replaces it before it is passed
     * to addMarker.
     */
    private var mapCenter = GeoPoint(
        3.926143,
        108.376515
    )
    private var handler = Handler()
    private var myRunnable: Runnable? = null
    /**
     * Holds the running reverse-geocode coroutine so that a newer marker can cancel it, which
     * means only the latest point's address reaches the fields.
     */
    private var geocodeJob: Job? = null

    override fun startingUpActivity(bundle: Bundle?) {
        // osmdroid reads its settings from these preferences, so this runs before the MapView is
        // configured in renderView.
        Configuration.getInstance()
            .load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        // osmdroid tile servers expect requests to carry an identifying user agent.
        Configuration.getInstance().userAgentValue = "id.garnotor.android"
        renderView()

        // The presenter starts only after renderView, so callbacks such as setLocation or
        // addMarker find the map and fields already set up.
        presenter?.onViewCreated()
    }

    /**
     * Construct a url to call google maps api with latlong
     */
    private fun getURL(latlng: GeoPoint): String {
        // Builds the query latlng=lat,lng&sensor=false&key=... and appends it to the geocode JSON
        // path under BuildConfig.MAPS_URL. For a point at 1.5, 2.5 the query begins
        // latlng=1.5,2.5.
        val placesOriginParam = "key=" + resources.getString(R.string.google_maps_api_key)
        val origin = "latlng=${latlng.latitude},${latlng.longitude}"
        val param = "$origin&sensor=false&$placesOriginParam"
        return "${BuildConfig.MAPS_URL}maps/api/geocode/json?$param"
    }

    private fun renderView() {
        osmMap = findViewById(R.id.mapspoint)
        osmMap?.setMultiTouchControls(true)
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        osmMap?.controller?.setZoom(18.0)
        osmMap?.controller?.setCenter(mapCenter)

        // A single tap drops the marker at the tapped point, and returning true consumes the tap.
        // A long press returns false, so it is not consumed here.
        val newOverlay = MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let {
                    addMarker(it, "", "")
                }
                return true
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }
        })
        osmMap?.overlays?.add(newOverlay)
        osmMap?.invalidate()

        setupAutoCompleteFragment()
        // Saving sends whatever text the three fields hold at click time, whether it was typed or
        // filled in by geocoding. The loading dialog shown here is hidden again in showMessage.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            showLoadingDialog()
            val namedest = findViewById<TextView>(R.id.et_namedest).text.toString()
            val lat = findViewById<TextView>(R.id.et_dest).text.toString()
            val longit = findViewById<TextView>(R.id.et_dest2).text.toString()

            presenter?.onSave(namedest, lat, longit)
        }
        findViewById<TextView>(R.id.et_location).setOnClickListener {
            presenter?.loadData()
        }

    }

    private fun setupAutoCompleteFragment() {
        // The fragment comes from the framework fragmentManager, and its view is dereferenced with
        // !!. The layout must therefore already contain place_autocomplete_fragment2 with a
        // created view, or this throws.
        var autocompleteFragment =
            fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment

        var text =
            autocompleteFragment.view!!.findViewById<EditText>(R.id.places_autocomplete_search_input)
        text.textSize = 14f

        var searchIcon =
            autocompleteFragment.view!!.findViewById<View>(R.id.places_autocomplete_search_button) as ImageView
        searchIcon.setImageResource(R.drawable.ic_marker_dest)

        autocompleteFragment.view?.setBackgroundResource(R.drawable.rounded_white_search)
        autocompleteFragment.setHint(getString(R.string.lbl_address_hint))

        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place?) {
                place?.let {
                    // mapCenter is updated first so that the fields and the marker all use the
                    // same coordinates. The address set here is later overwritten when the geocode
                    // started by addMarker returns an address.
                    this@PointActivity.mapCenter = GeoPoint(it.latLng.latitude, it.latLng.longitude)
                    findViewById<TextView>(R.id.et_namedest).setText("${place.address}")
                    findViewById<TextView>(R.id.et_dest).setText(this@PointActivity.mapCenter.latitude.toString())
                    findViewById<TextView>(R.id.et_dest2).setText(this@PointActivity.mapCenter.longitude.toString())
                    this@PointActivity.addMarker(this@PointActivity.mapCenter, "", "")
                }
            }

            override fun onError(status: Status) {
                // Errors are only logged, and only when the status carries a message.
                status.statusMessage?.let {
                    Log.e("Error", it)
                }
            }
        })
    }

    /**
     * Called from onResume, so the up button and title are applied again each time the activity
     * comes back to the front.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setElevation(0f)
            title = getString(R.string.lbl_point_location)
            setElevation(0f)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Removing every Marker overlay first keeps at most one marker on the map, while the
        // tap-events overlay stays in place.
        osmMap?.overlays?.removeAll { it is Marker }
        val start = Marker(osmMap)
        start.position = latlng
        // With no info window, tapping the marker opens no popup.
        start.infoWindow = null
        start.icon = resources.getDrawable(R.drawable.marker, null)
        osmMap?.overlays?.add(start)

        osmMap?.controller?.setCenter(latlng)

        val url = getURL(latlng)
        // Reverse-geocode the point and fill in the address and coordinate fields
        geocodeJob?.cancel()
        // lifecycleScope ties the request to the activity's lifecycle. The network read runs on
        // the IO dispatcher, while parsing and view updates run back on the main thread.
        geocodeJob = lifecycleScope.launch {
            try {
                val jsonString = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }
                val jsonResponse = Parser.default().parse(StringBuilder(jsonString)) as JsonObject
                val results = jsonResponse.get("results") as JsonArray<*>?

                if (results != null) {
                    // Prefers the third result and falls back to the last one when fewer than
                    // three come back. With two results the second is used, and with none
                    // chosenResult is null, so the fallback text below is shown.
                    val chosenResult = (results.getOrNull(2) ?: results.lastOrNull()) as? JsonObject
                    val address = chosenResult?.get("formatted_address") as? String
                    // Shown when there are no results, or the chosen result has no formatted_address
                    // or it is not a string.
                    val finalAddress = address ?: "Alamat tidak ditemukan"
                    findViewById<TextView>(R.id.et_namedest).setText(finalAddress)
                    findViewById<TextView>(R.id.et_dest).setText(latlng.latitude.toString())
                    findViewById<TextView>(R.id.et_dest2).setText(latlng.longitude.toString())
                }
            } catch (e: Exception) {
                // Network and parse failures are only logged, and the fields keep what they held
                // before.
                Log.e("Error", "Error in fetching or parsing data", e)
            }
        }
    }

    override fun onClose(resultCode: Int) {
        // Returns the activity's own launch intent as the result data, together with the
        // presenter's code.
        setResult(resultCode, intent)
        finish()
    }

    override fun openSuccessPage(id: String) {

    }

    /**
     * A point pushed by the presenter takes the same path as a tap, so it also triggers reverse
     * geocoding.
     */
    override fun setLocation(latlong: GeoPoint) {
        mapCenter = latlong
        addMarker(mapCenter, "", "")
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun createLayout(): Int {
        return R.layout.activity_maps_point
    }

    override fun createPresenter(): PointPresenter {
        return PointPresenter(this, this)
    }

    /**
     * The loading dialog is hidden for every code. The three special codes navigate away and take
     * precedence over the message, which is toasted only for other codes and only when it is not
     * null.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when {
            code == RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            code == RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            code == RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            message != null -> {
                toast(this, message)
            }
        }
    }

    override fun onDestroy() {
        // Detaches the map and drops every pending handler callback before the presenter releases
        // its own resources.
        super.onDestroy()
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            handler.removeCallbacks(it)
        }
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button finishes the activity, and the item is still passed on to super.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
