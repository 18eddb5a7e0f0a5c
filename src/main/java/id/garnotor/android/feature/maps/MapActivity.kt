/*
 * Shows a Google map where the user picks a pickup and a destination through two
 * place-autocomplete widgets. Each pick places a marker, fetches a driving route from the
 * Directions web service between the two stored points, draws it as a line, fits the camera to it
 * and shows distance and price. Markers are requested through the presenter at start, again once
 * the map is ready, and then every 300000 ms through the handler. gMap stays null until
 * onMapReady, so earlier addMarker calls draw nothing; onDestroy clears every pending handler
 * post.
 */
package id.garnotor.android.feature.maps

import com.beust.klaxon.Parser
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.ui.PlaceAutocompleteFragment
import com.google.android.libraries.places.compat.ui.PlaceSelectionListener
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import java.net.URL
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

@Suppress("NAME_SHADOWING", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
    "DEPRECATION"
)
class MapActivity(
) : BaseActivity<MapPresenter, MapContract.View>(), MapContract.View, OnMapReadyCallback {

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * activity; onDestroy removes everything posted to it.
     */
    private var handler: Handler = Handler()
    private var myRunnable: Runnable? = null

    internal lateinit var date: String
    internal lateinit var title: String
    internal lateinit var latLng: LatLng
    internal lateinit var cameraPosition: CameraPosition
    internal lateinit var center: LatLng
    var locationLatLng: LatLng? = null
    /**
     * Used as the route origin until the pickup widget reports a place; the destination below is
     * used the same way until the second widget reports one.
     */
    private var pickupPoint = LatLng(-8.579892, 116.095239)
    private var destinationPoint = LatLng(-7.7460711, 110.4125726)

    var PICK_UP = 0
        private set
    private var REQUEST_CODE = 0
    val DEST_LOC = 1

    override fun createPresenter() = MapPresenter(this, this)
    override fun createLayout() = R.layout.activity_maps

    private var gMap: GoogleMap? = null

    internal lateinit var mapFragment: SupportMapFragment

    internal var markerOptions: MarkerOptions = MarkerOptions()

    var pickUpLatLng: LatLng? = null
override fun getDriver(): String {
    // The !! throws NullPointerException when the intent carries no "driver" extra.
    val extra: String = intent.getStringExtra("driver")!!
    Log.d("Keynya", extra)
    return extra
}


    override fun reloadData() {
        // The safe call makes this a no-op while the presenter is null.
        presenter?.getMarkers()
    }

    override fun setData(
        fullname: String?, latlong: String?, route: String?,
        plate: String?, date: String?, status: String?, updateDate: String?,
    ) {
    }



    override fun startingUpActivity(bundle: Bundle?) {
        // renderView runs first, so the first marker request and the map request are already under
        // way when the presenter's onViewCreated runs.
        renderView()
        presenter?.onViewCreated()
    }

    override fun onAdminPage() {}

    override fun onSalesPage() {}

    override fun onMasterPage(isMaster: Boolean) {}

    private fun renderView() {

        reloadData()

        // Reload the markers every five minutes
        val myRunnable = object : Runnable {
            override fun run() {
                reloadData()
                // Reposting itself after each run keeps the reload repeating until onDestroy
                // removes the callbacks.
                handler.postDelayed(this, 300000)
            }
        }

        // The first scheduled run waits a full interval because reloadData above has already
        // loaded once.
        handler.postDelayed(myRunnable, 300000)

        // If the layout lacks a SupportMapFragment with this id, the cast throws.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        setupAutoCompleteFragment()
        setupAutoCompleteFragment2()
    }

    private fun setupAutoCompleteFragment() {
        // The widget is looked up through fragmentManager, not supportFragmentManager, which the
        // map uses.
        val places = fragmentManager
            .findFragmentById(R.id.place_autocomplete_fragment) as PlaceAutocompleteFragment
        val searchInput =
            places.view?.findViewById<EditText>(R.id.places_autocomplete_search_input)
        // The !! throws if the widget has no view or no search input field.
        searchInput!!.textSize = 14f
        val searchButton =
            places.view?.findViewById<View>(R.id.places_autocomplete_search_button) as ImageView
        searchButton.setImageResource(R.drawable.ic_marker)
        places.view?.setBackgroundResource(R.drawable.rounded_white_search)
        places.view?.setPadding(-20, -20, -20, -20)

        places.setHint(getString(R.string.lbl_pickup_location))
        places.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onError(status: Status) {
                status.statusMessage?.let { Log.e("Error", it) }
            }

            override fun onPlaceSelected(place: Place?) {
                // When place is null the previous pickup point is kept, but addMarker still runs
                // and fetches the route again.
                if (place != null) {
                    // The !! throws if the selected place has no coordinates.
                    pickupPoint = place.latLng!!
                }
                addMarker(pickupPoint, "", "")
            }
        })
    }

    private fun setupAutoCompleteFragment2() {
        val places = fragmentManager
            .findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment
        val searchInput =
            places.view?.findViewById<EditText>(R.id.places_autocomplete_search_input)
        searchInput!!.textSize = 14f
        val searchButton =
            places.view?.findViewById<View>(R.id.places_autocomplete_search_button) as ImageView
        searchButton.setImageResource(R.drawable.ic_marker)
        places.view?.height
        places.view?.setBackgroundResource(R.drawable.rounded_white_search)
        places.view?.setPadding(-20, -20, -20, -20)

        places.setHint(getString(R.string.lbl_destinastion_location))
        places.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onError(status: Status) {
                status.statusMessage?.let { Log.e("Error", it) }
            }

            // Same handling as the pickup widget, but a selection replaces destinationPoint.
            override fun onPlaceSelected(place: Place?) {
                if (place != null) {
                    destinationPoint = place.latLng!!
                }
                addMarker(destinationPoint, "", "")
            }
        })
    }

    private fun setupToolbar() {
        // Called from onResume, so the title and up arrow are applied again each time the activity
        // returns to the front.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.title = getString(R.string.lbl_track_trip)
            it.elevation = 0f
        }
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    @SuppressLint("PotentialBehaviorOverride", "SetTextI18n")
    override fun addMarker(latlng: LatLng, title: String, date: String) {
        val decimaldig = AppConstant.DECIMAL.getDecimalData()
        gMap?.clear()
        val builder = LatLngBounds.Builder()

        gMap?.addMarker(
            MarkerOptions().apply {
                position(latlng)
                snippet(date)
                this.title(title)
                icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup))

                flat(true)
            })

        val lineOptions = PolylineOptions().apply {
            color(resources.getColor(R.color.status_success_text, null))
            width(20f)
        }
        val url: String = getURL(pickupPoint, destinationPoint)
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // Any failure in reading or parsing skips everything below and ends in the log
                    // call at the final catch.
                    URL(url).readText()
                }

                val jsonObject =
                    Parser.default().parse(StringBuilder(result)) as JsonObject

                // Routes
                val routes: JsonArray<*>? = jsonObject["routes"] as JsonArray<*>?
                if (routes != null && !routes.isEmpty()) {
                    // Only the first route and its first leg are used.
                    val firstRoute = routes[0] as JsonObject

                    // Legs
                    val legs: JsonArray<*>? = firstRoute["legs"] as JsonArray<*>?
                    // Steps
                    val steps: JsonArray<*>? = (legs?.get(0) as JsonObject?)?.get("steps") as JsonArray<*>?
                    if (steps != null) {
                        // Decoded points from all steps are appended in step order to one list.
                        val decodedPoints = ArrayList<LatLng>()

                        for (step in steps) {
                            // A step without a polyline or points field decodes the empty string
                            // and adds no points.
                            var points = ""
                            // Polyline
                            val polyline: JsonObject? = (step as JsonObject)["polyline"] as JsonObject?
                            if (polyline != null) {
                                val points1: String? = polyline["points"] as String?
                                if (points1 != null) {
                                    points = points1
                                }
                            }

                            // Decode the polyline
                            decodePoly(points).toCollection(decodedPoints)
                        }

                        // The line starts and ends at the given point; every point is also added to the bounds
                        // The line begins and ends at latlng with the decoded points between them,
                        // and every point also extends the camera bounds.
                        lineOptions.add(latlng)
                        builder.include(latlng)
                        for (point in decodedPoints) {
                            lineOptions.add(point)
                            builder.include(point)
                        }
                        // Called from the destination widget, the line starts and ends at the
                        // destination rather than the pickup.
                        lineOptions.add(latlng)
                        builder.include(latlng)

                        // Never built empty, since latlng was always included above.
                        val bounds = builder.build()

                        val map = gMap
                        if (map != null) {
                            try {
                                map.addPolyline(lineOptions)
                            } catch (e: RemoteException) {
                                // The wrapped exception is caught by the outer catch, so it is
                                // only logged and the distance and price below are not updated.
                                throw RuntimeRemoteException(e)
                            }
                        }

                        if (map != null) {
                            val cameraUpdate = try {
                                // A zero padding fits the route edge to edge. Any exception here
                                // also skips the text updates below.
                                CameraUpdateFactory.newLatLngBounds(bounds, 0)
                            } catch (e: RemoteException) {
                                throw RuntimeRemoteException(e)
                            }
                            try {
                                map.moveCamera(cameraUpdate)
                            } catch (e: RemoteException) {
                                throw RuntimeRemoteException(e)
                            }
                        }

                        val distanceObject =
                            (legs?.get(0) as JsonObject?)?.get("distance") as JsonObject?
                        val distanceValue = distanceObject?.get("value")
                        // Klaxon may return the number as any Number subtype, so it is converted
                        // through Number; a missing value gives 0.
                        val distance: Int =
                            (if (distanceValue is Number) distanceValue.toInt() else distanceValue as Int?) ?: 0

                        val distanceText = distanceObject?.get("text") as String? ?: ""

                        // Price from the route distance value
                        val price = distance * 250.0
                        // For 3086250.0 the pattern gives "3,086,250" and the replace gives
                        // "3.086.250", after the currency text. Otherwise the Double string
                        // "3086250.0" is appended as is.
                        if (decimaldig == "No Decimal") {
                            findViewById<TextView>(R.id.tvPrice).text =
                                AppConstant.CURRENCY.getCurrencyData() + DecimalFormat("#,###,###")
                                    .format(price).replace(",", ".")


                        } else {
                            findViewById<TextView>(R.id.tvPrice).text =
                                AppConstant.CURRENCY.getCurrencyData() + price

                        }

                        findViewById<TextView>(R.id.tvDistance).text = distanceText
                        // The info panel appears only after a route has been parsed.
                        findViewById<LinearLayout>(R.id.infoPanel).visibility = View.VISIBLE

                    }
                }
            } catch (e: Exception) {
                // Failures are only logged, and the price and distance views keep their previous
                // text.
                Log.e("Error", "Error in fetching or parsing data", e)
            }
        }

    }

    /**
     * Builds the Directions request from BuildConfig.MAPS_URL, which must end with a slash because
     * the path is appended directly. Coordinates are written with Double.toString and are not
     * URL-encoded, e.g.
     * origin=-8.579892,116.095239&destination=-7.7460711,110.4125726&sensor=false&key=….
     */
    private fun getURL(from: LatLng, to: LatLng): String {

        val key = "key=" + resources.getString(R.string.google_maps_api_key)
        val origin = "origin=" + from.latitude + "," + from.longitude
        val dest = "destination=" + to.latitude + "," + to.longitude

        // Building the parameters to the web service
        val parameters = "$origin&$dest&sensor=false&$key"
        // Output format
        val output = "json"

        // Building the url to the web service
        return "${BuildConfig.MAPS_URL}maps/api/directions/" + output + "?" + parameters
    }

    /**
     * Decodes the encoded polyline format. For each value, characters minus 63 give 5-bit chunks,
     * lowest first, and a chunk of 0x20 or more means another follows. The low bit of the result
     * marks a negative value, which is inverted after the shift. Latitude and longitude are deltas
     * added to running sums and divided by 1E5. For example, "A@" gives b=2 then 1, i.e. deltas +1
     * and -1, so one point (0.00001, -0.00001). An empty string returns an empty list; a string
     * ending inside a value reads past its end and throws.
     */
    fun decodePoly(encoded: String): List<LatLng> {
        val poly = mutableListOf<LatLng>()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0

        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                b = encoded[index++].code - 63
                result = result or (b and 0x1F shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].code - 63
                result = result or (b and 0x1F shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            val p = LatLng(lat.toDouble() / 1E5, lng.toDouble() / 1E5)
            poly.add(p)
        }

        return poly
    }

    override fun onMapReady(map: GoogleMap) {
        // Storing the map lets addMarker draw, and markers are requested again because the request
        // in renderView may have finished before the map existed.
        gMap = map
        presenter?.getMarkers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post, which stops the periodic reload.
        handler!!.removeCallbacksAndMessages(null)
        myRunnable?.let {
            handler!!.removeCallbacks(it)
        }
        presenter?.onDestroy()
    }

    override fun showMessage(code: Int, message: String?) {
        // The dialog is hidden first so it never stays up behind the screen opened for the three
        // special codes.
        hideLoadingDialog()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> {
                restartLoginActivity()
            }
            RestException.CODE_MAINTENANCE -> {
                openMaintenanceActivity()
            }
            RestException.CODE_UPDATE_APP -> {
                openUpdateActivity()
            }
            else -> {
                // Other codes show the message as a toast, or nothing when it is null.
                message?.let { it1 -> this.toast(this, it1) }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home arrow closes the activity; the super result is still returned.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
