/*
 * Shows the destination-picking screen: an osmdroid map, a place-autocomplete search box and text
 * fields that hold the chosen place's name, address, latitude and longitude. A map tap, a search
 * result or a presenter call to setLocation all end in addMarker, which draws the single marker,
 * centres the map and starts a reverse-geocode request that refills the text fields. The save
 * button reads those four fields and passes them to the presenter. The presenter answers through
 * onClose, which forwards the pickup data from the incoming intent together with the destination
 * to the car or ride booking screen.
 */
package id.garnotor.android.feature.location.destination

import android.annotation.SuppressLint
import android.content.Intent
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
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.ui.PlaceAutocompleteFragment
import com.google.android.libraries.places.compat.ui.PlaceSelectionListener
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.car.CarActivity
import id.garnotor.android.feature.book.ride.RideActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import java.net.URL
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker

@Suppress("DEPRECATION")
class DestinationActivity : BaseActivity<DestinationPresenter, DestinationContract.View>(), DestinationContract.View {

    /**
     * Null until renderView finds the map view, so every use goes through a safe call.
     */
    private var osmMap: MapView? = null
    /**
     * Request code for the booking screen started from onClose.
     */
    private val CODE_OPEN_PAGE = 1003
    var pickUpLatLng: GeoPoint? = null
    var locationLatLng: GeoPoint? = null

    /**
     * The currently chosen point; the map starts centred here, and place selection and setLocation
     * overwrite it.
     */
    private var sydney = GeoPoint(3.926143, 108.376515)

    /**
     * The running reverse-geocode request; addMarker cancels it before starting another, so an
     * older, slower response cannot overwrite the fields for a newer point.
     */
    private var geocodeJob: Job? = null

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity.
     */
    private var handler: Handler = Handler()
    private var myRunnable: Runnable? = null

    /**
     * Country code passed to the autocomplete filter, so suggestions are limited to that country.
     */
    private var area = "ID"

    override fun createLayout(): Int = R.layout.activity_maps_destination_new

    /**
     * Map detachment and handler clearing come after super.onDestroy; passing null to
     * removeCallbacksAndMessages drops every pending callback and message on this handler.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    /**
     * The toolbar's up arrow closes the screen; every item still reaches the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0f
            it.title = getString(R.string.lbl_point_location)
            it.elevation = 0f
        }
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // The osmdroid configuration is loaded and the user agent set before renderView creates
        // tiles, so tile requests use these settings.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", 0))
        Configuration.getInstance().userAgentValue = "id.garnotor.android"
        renderView()

        // The presenter is told the view is ready only after the map and listeners exist, because
        // it may call back into setLocation or addMarker.
        presenter?.onViewCreated()
    }

    private fun renderView() {
        osmMap = findViewById(R.id.mapsd)
        osmMap?.let {
            it.setMultiTouchControls(true)
            it.setTileSource(TileSourceFactory.MAPNIK)
            (it.controller as org.osmdroid.views.MapController?)?.setZoom(19.0)
            (it.controller as org.osmdroid.views.MapController?)?.setCenter(sydney)

            val mapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
                // Returning false leaves long presses unconsumed.
                override fun longPressHelper(p: GeoPoint?): Boolean {
                    return false
                }

                // A tap with a point places the marker there, and the tap is reported as handled.
                override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                    p?.let { addMarker(it, "", "") }
                    return true
                }
            })

            // The events overlay is added once. addMarker removes only Marker overlays, so this
            // one stays.
            it.overlays?.add(mapEventsOverlay)
            it.invalidate()
        }

        // Wires the search box, then the save button and the location field.
        setupAutoCompleteFragment()

        val btnSave = findViewById<Button>(R.id.btn_save)
        btnSave.setOnClickListener { view ->
            run {
                onSaveClick(this, view)
            }
        }

        val editTextLocation = findViewById<TextView>(R.id.et_location)
        editTextLocation.setOnClickListener { view ->
            run {
                onLoadDataClick(this, view)
            }
        }
    }

    /**
     * Needs the autocomplete fragment's view to exist already: the !! on its search input and view
     * throw otherwise.
     */
    private fun setupAutoCompleteFragment() {
        val typeFilter = AutocompleteFilter.Builder()
            .setCountry(area)
            .build()

        val autocompleteFragment =
            fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment

        var autocompleteView = autocompleteFragment.view
        val autocompleteEditText =
            autocompleteView?.findViewById<EditText>(R.id.places_autocomplete_search_input)
        autocompleteEditText!!.textSize = 14f
        if (autocompleteEditText.isActivated) {
        }

        val searchIcon =
            autocompleteView!!.findViewById<View>(R.id.places_autocomplete_search_button) as ImageView
        searchIcon.setImageResource(R.drawable.ic_marker_dest)


        val viewHeight = autocompleteFragment?.view?.height

        autocompleteFragment.view?.setBackgroundResource(R.drawable.rounded_white_search)
        // Negative padding pulls the search content toward the rounded background's edges.
        autocompleteFragment.view?.setPadding(-20, -20, -20, -20)


        autocompleteFragment.setHint(getString(R.string.lbl_destinastion_location))
        autocompleteFragment.setFilter(typeFilter)

        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            // The name and address from the place are written first, but the addMarker call below
            // starts a reverse geocode whose result replaces them. With a null place, addMarker
            // runs again on the previous point.
            override fun onPlaceSelected(place: Place?) {
                place?.let {
                    sydney = GeoPoint(it.latLng.latitude, it.latLng.longitude)
                    findViewById<TextView>(R.id.et_name).text = it.name.toString()
                    findViewById<TextView>(R.id.et_namedest).text = it.address.toString()
                    // et_dest takes the latitude and et_dest2 the longitude. The geocode result and
                    // getURL use the same order.
                    findViewById<TextView>(R.id.et_dest).text = sydney.latitude.toString()
                    findViewById<TextView>(R.id.et_dest2).text = sydney.longitude.toString()
                }
                addMarker(sydney, "", "")
            }

            override fun onError(status: Status) {
                val statusMessage = status.statusMessage
                if (statusMessage != null) {
                    Log.e("Error", statusMessage)
                }
            }
        })
    }

    /**
     * Builds a reverse-geocode query with the latitude first, then the longitude. For example,
     * latitude 1.5 and longitude 2.5 give "latlng=1.5,2.5".
     */
    private fun getURL(from: GeoPoint): String {
        // The key comes from a string resource and goes last in the query.
        val urlString = "key=" + resources.getString(R.string.google_maps_api_key)
        val originString = "latlng=" + from.latitude + "," + from.longitude

        val url = "${BuildConfig.MAPS_URL}maps/api/geocode/json?"
        return "$url$originString&sensor=false&${urlString}"
    }

    /**
     * Three server codes lead to their own screens; any other code shows the message as a toast,
     * and a null message shows nothing.
     */
    override fun showMessage(code: Int, message: String?) {
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> this.restartLoginActivity()
            RestException.CODE_MAINTENANCE -> this.openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> this.openUpdateActivity()
            else -> message?.let {
                toast(this, this, it)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Only one marker is shown at a time
        osmMap?.let { map ->
            map.overlays?.let { overlays ->
                overlays.removeAll { it is Marker }
            }
        }
        // A new marker is created on each call rather than moving the old one, since all previous
        // Marker overlays were just removed.
        val startMarker = Marker(osmMap)
        // Each call replaces the previous marker, moves the map to the new point and starts a
        // fresh address lookup.
        startMarker.setPosition(latlng)
        startMarker.setIcon(resources.getDrawable(R.drawable.ic_destination, null))
        startMarker.infoWindow = null
        osmMap?.overlays?.add(startMarker)
        (osmMap?.controller as org.osmdroid.views.MapController?)?.setCenter(latlng)

        // The URL is built before launching, so the coroutine uses the point passed to this call.
        var url = getURL(latlng)

        // Reverse-geocode the point to fill in the name and address fields
        geocodeJob?.cancel()
        geocodeJob = lifecycleScope.launch {
            try {
                // Only the network read runs on the IO dispatcher; parsing and field updates run
                // back on the lifecycle scope's main-thread dispatcher, where views may be
                // touched.
                var result = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }

                val parser = Parser.default()
                val js = parser.parse(StringBuilder(result)) as JsonObject

                // Only the first result is used; a missing or empty results array leaves the
                // fields unchanged.
                val statusObj = js.get("results") as JsonArray<*>?
                if (statusObj != null && !statusObj.isEmpty()) {
                    (statusObj.get(0) as JsonObject).let { statusObj ->
                        var addrComp = statusObj.get("address_components") as JsonArray<*>?

                        var formattedAddr =
                            statusObj.get("formatted_address") as String? ?: ""

                        // Fields change only with at least two address components. The name is the
                        // second component's short name, a comma, then the first's: short names
                        // "A" at index 0 and "B" at index 1 give "B, A", and a missing short name
                        // counts as empty, giving ", A".
                        if (addrComp != null && addrComp.size >= 2) {
                            val name =
                                (addrComp.get(1) as JsonObject).get("short_name") as String?
                            val location =
                                (addrComp.get(0) as JsonObject).get("short_name") as String?
                            findViewById<TextView>(R.id.et_name).text =
                                (name ?: "") + ", " + (location ?: "")
                            findViewById<TextView>(R.id.et_namedest).text =
                                formattedAddr
                            findViewById<TextView>(R.id.et_dest).text = latlng.latitude.toString()
                            findViewById<TextView>(R.id.et_dest2).text = latlng.longitude.toString()
                        }
                    }
                }
            } catch (e: Exception) {
                // Network errors, bad JSON and failed casts all end here with a log entry, and the
                // fields keep their previous text.
                Log.e("Error", "Error in fetching or parsing data", e)
            }
        }
    }

    /**
     * Lets the presenter move the chosen point; it goes through addMarker, so the fields refresh
     * as well.
     */
    override fun setLocation(latlong: GeoPoint) {
        sydney = latlong
        addMarker(sydney, "", "")
    }

    override fun onClose(name: String, location: String, latitude: String, longitude: String) {
        // These reads use the activity's incoming intent; the local intent variables declared in
        // the branches below shadow that name only inside each branch.
        val namea = intent.getStringExtra("name")
        val type = intent.getStringExtra("type")
        val namelocationa = intent.getStringExtra("locationtexta")
        val pickupLatitude = intent.getStringExtra("locationpointa1")
        val pickupLongitude = intent.getStringExtra("locationpointa2")

        // Only the type "car" opens CarActivity; any other value, including a missing one, opens
        // RideActivity with the same extras.
        if (type == "car") {
            val intent = Intent(this, CarActivity::class.java)
            intent.putExtra("namea", namea)
            intent.putExtra("nameb", name)
            intent.putExtra("locationtexta", namelocationa)
            intent.putExtra("locationtextb", location)
            intent.putExtra("locationpointa1", pickupLatitude)
            intent.putExtra("locationpointa2", pickupLongitude)
            intent.putExtra("locationpointb1", latitude)
            intent.putExtra("locationpointb2", longitude)
            intent.putExtra("type", type)
            startActivityForResult(intent, CODE_OPEN_PAGE)
        } else {
            val intent = Intent(this, RideActivity::class.java)
            intent.putExtra("namea", namea)
            intent.putExtra("nameb", name)
            intent.putExtra("locationtexta", namelocationa)
            intent.putExtra("locationtextb", location)
            intent.putExtra("locationpointa1", pickupLatitude)
            intent.putExtra("locationpointa2", pickupLongitude)
            intent.putExtra("locationpointb1", latitude)
            intent.putExtra("locationpointb2", longitude)
            intent.putExtra("type", type)
            startActivityForResult(intent, CODE_OPEN_PAGE)
        }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up again on every resume.
        setupToolbar()
    }

    override fun createPresenter(): DestinationPresenter {
        return DestinationPresenter(this, this)
    }

    override fun openSuccessPage(id: String) {
    }

    /**
     * Click handlers take the activity as an argument, so they need no instance of their own.
     */
    companion object {
        @JvmStatic
        fun onSaveClick(activity: DestinationActivity, view: View) {
            val nameText =
                activity.findViewById<TextView>(R.id.et_name).text.toString()
            val nameDestText =
                activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val destText = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            val dest2Text = activity.findViewById<TextView>(R.id.et_dest2).text.toString()

            activity.presenter?.onSave(nameText, nameDestText, destText, dest2Text)
        }

        @JvmStatic
        fun onLoadDataClick(activity: DestinationActivity, view: View) {
            activity.presenter?.loadData()
        }

    }
}
