/*
 * Lets the user pick a destination point on an osmdroid map, by tapping the map or choosing a
 * Places autocomplete suggestion, and shows its name, address, latitude and longitude in four text
 * fields. startingUpActivity loads the osmdroid configuration, then renderView builds the map, tap
 * overlay, autocomplete widget and buttons, and only then is presenter.onViewCreated called. Map
 * taps, autocomplete picks and setLocation all end in addMarker, which keeps a single marker,
 * recenters the map and starts a cancellable reverse-geocode coroutine that rewrites the fields.
 * The save button passes the four field texts to the presenter, and onClose forwards a destination
 * together with the start-point extras received in the launching intent to SendActivity.
 */
package id.garnotor.android.feature.location.sendTo

import android.annotation.SuppressLint
import android.content.Context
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
import id.garnotor.android.feature.book.send.send.SendActivity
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

@Suppress("DEPRECATION")
class SendToActivity : BaseActivity<SendToPresenter, SendToContract.View>(), SendToContract.View {
    /**
     * Assigned in renderView; every use goes through ?. so calls made before that are silently
     * skipped.
     */
    private var osmMap: MapView? = null
    var locationLatLng: GeoPoint? = null
    var pickUpLatLng: GeoPoint? = null

    /**
     * Request code used when onClose starts SendActivity for a result.
     */
    private val CODE_OPEN_PAGE = 1003

    /**
     * Current map center and last chosen point; autocomplete picks and setLocation overwrite it.
     */
    private var sydney = GeoPoint(3.926143, 108.376515)
    /**
     * Country code given to the autocomplete filter, so suggestions are limited to that country.
     */
    private var area = "ID"

    private var myRunnable: Runnable? = null
    /**
     * Latest reverse-geocode coroutine; addMarker cancels it before starting a new one, so a slow
     * reply for an older point cannot overwrite the fields for a newer one.
     */
    private var geocodeJob: Job? = null
    private var handler = Handler()
    /**
     * Builds the Geocoding request from the point, e.g. (1.5, 2.25) gives MAPS_URL +
     * "maps/api/geocode/json?latlng=1.5,2.25&sensor=false&key=..." with the key from resources;
     * MAPS_URL is joined without a separator, so it must end with a slash.
     */
    private fun getURL(from: GeoPoint): String {
        var param = "key=" + this.resources.getString(R.string.google_maps_api_key)
        val origin = "latlng=" + from.latitude + "," + from.longitude
        val sensor = "&sensor=false&"
        param = origin+sensor+param
        return "${BuildConfig.MAPS_URL}maps/api/geocode/json?" + param
    }
    /**
     * Needs the content view to be set already, since it looks views up by id.
     */
    private fun renderView() {
        osmMap = findViewById<MapView>(R.id.mapsd)
        osmMap?.setMultiTouchControls(true)
        osmMap?.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE)
        osmMap?.controller?.setZoom(19.0)
        osmMap?.controller?.setCenter(sydney)
        val eventsReceiver = object : MapEventsReceiver {
            // Returning false leaves long presses unconsumed for other overlays.
            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let { addMarker(it, "", "") }
                return true
            }
        }
        // The events overlay is not a Marker, so addMarker's removeAll keeps it while swapping
        // markers.
        val overlayEvents = MapEventsOverlay(eventsReceiver)
        osmMap?.getOverlays()?.add(overlayEvents)
        osmMap?.invalidate()

        setupAutoCompleteFragment()

        // The click handlers live in the companion object and take the activity explicitly.
        findViewById<Button>(R.id.btn_save).setOnClickListener { handleSaveClick(this, it) }
        findViewById<TextView>(R.id.et_location).setOnClickListener { handleLoadDataClick(this, it) }
    }

    /**
     * The casts require the layout to hold this fragment and its search input and button views; if
     * any is absent the cast throws.
     */
    private fun setupAutoCompleteFragment() {
        val typeFilter = AutocompleteFilter.Builder()
            .setCountry(area)
            .build()

        val autocompleteFragment = fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment
        val etTextinput = (autocompleteFragment?.getView()?.findViewById<EditText>(R.id.places_autocomplete_search_input)) as EditText
        etTextinput.textSize = 14f
        etTextinput.isActivated
        val searchButton = (autocompleteFragment?.getView()?.findViewById<View>(R.id.places_autocomplete_search_button)) as ImageView
        searchButton.setImageResource(R.drawable.ic_marker_dest)
        autocompleteFragment?.getView()?.getHeight()
        autocompleteFragment?.getView()?.setBackgroundResource(R.drawable.rounded_white_search)
        val padding = -20
        autocompleteFragment?.getView()?.setPadding(padding,padding,padding,padding)
        autocompleteFragment?.setHint(getString(R.string.lbl_destinastion_location))
        autocompleteFragment?.setFilter(typeFilter)

        autocompleteFragment?.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            // Fills the fields from the place first, then addMarker's geocode reply may replace
            // the name and address with geocoder text. With a null place, the previous point is
            // marked again.
            override fun onPlaceSelected(place: Place?) {
                place?.let {
                    sydney = GeoPoint(place.latLng.latitude, place.latLng.longitude)
                    var name = place.name
                    var address = place.address
                    findViewById<TextView>(R.id.et_name).setText(name.toString())
                    findViewById<TextView>(R.id.et_namedest).setText(address.toString())
                    findViewById<TextView>(R.id.et_dest).setText(sydney.latitude.toString())
                    findViewById<TextView>(R.id.et_dest2).setText(sydney.longitude.toString())
                }
                addMarker(sydney, "", "")
            }

            override fun onError(status: Status) {
                // Autocomplete errors are only logged; the fields stay as they were.
                status.statusMessage?.let { Log.e("Error", it) }
            }
        })
    }


    /**
     * Runs on every resume, so the title and up button are reapplied after returning from other
     * screens.
     */
    private fun setupToolbar() {
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0f
            it.title = getString(R.string.lbl_point_location)
            it.elevation = 0f
        }
    }
    override fun createPresenter(): SendToPresenter = SendToPresenter(this, this)
    override fun createLayout(): Int = R.layout.activity_maps_destination_new
    /**
     * The osmdroid configuration and user agent have to be in place before the map view loads
     * tiles, which is why they come before renderView.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        val ctx = Configuration.getInstance()
        ctx.load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE));
        Configuration.getInstance().setUserAgentValue("id.garnotor.android")

        renderView()
        presenter?.onViewCreated()
    }
    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
    /**
     * Stops map tile work and drops pending handler callbacks; the geocode coroutine runs in
     * lifecycleScope, which is cancelled on destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }
    /**
     * Three REST codes send the user to another screen; any other code shows a toast, and only
     * when a message is present.
     */
    override fun showMessage(code: Int, message: String?) {
        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { this.toast(this, it) }
        }
    }
    override fun openSuccessPage(id: String) {}
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Removes every existing Marker so only one destination is ever shown.
        osmMap?.overlays?.removeAll { it is Marker }

        val startMarker = Marker(osmMap)
        startMarker.setPosition(latlng)
        startMarker.setIcon(resources.getDrawable(R.drawable.ic_destination,null))
        startMarker.infoWindow = null
        osmMap?.getOverlays()?.add(startMarker)

        osmMap?.controller?.setCenter(latlng)

        val url: String = getURL(latlng)
        // Reverse-geocode the point and fill in the name, address and coordinate fields
        geocodeJob?.cancel()
        // lifecycleScope runs on the main thread; only the HTTP read moves to IO, so the view
        // updates below happen on the main thread.
        geocodeJob = lifecycleScope.launch {
            try {
                val jsonString = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }
                val pareser = Parser.default()

                val json = pareser.parse(StringBuilder(jsonString)) as JsonObject
                // A missing or empty results array leaves all four fields unchanged.
                val resultsArray = json.get("results") as JsonArray<*>?
               if (resultsArray != null && resultsArray.isNotEmpty()) {
                    val formattedAddress = (resultsArray[0] as JsonObject).get("formatted_address") as String? ?: ""
                    val addressComponents = (resultsArray[0] as JsonObject).get("address_components") as JsonArray<*>?
                    addressComponents?.let {
                        // The name is built from the second and then the first component, e.g.
                        // short names ["12", "Main St"] give "Main St, 12"; a missing short_name
                        // becomes empty, giving ", 12". With fewer than two components nothing is
                        // updated.
                        if (it.size >= 2) {
                            val shortName1 = (it[1] as JsonObject).get("short_name") as String? ?: ""
                            val shortName2 = (it[0] as JsonObject).get("short_name") as String? ?: ""
                            val combinedName = "$shortName1, $shortName2"
                            findViewById<TextView>(R.id.et_name).text = combinedName
                            findViewById<TextView>(R.id.et_namedest).text = formattedAddress
                            findViewById<TextView>(R.id.et_dest).text = latlng.latitude.toString()
                            findViewById<TextView>(R.id.et_dest2).text = latlng.longitude.toString()
                        }
                    }
                }
            } catch (e: Exception) {
                // Handle network errors or JSON parsing errors
                Log.e("Error", "Error in fetching or parsing data", e)
            }
        }
    }


    /**
     * Moves the stored point and triggers a marker and reverse geocode for it.
     */
    override fun setLocation(latlong: GeoPoint) {
        sydney = latlong
        addMarker(sydney, "", "")
    }
    /**
     * Merges the start point (the "a" extras from the incoming intent, with "name" renamed to
     * "namea") with the destination passed in as the "b" extras; absent incoming extras are
     * forwarded as null.
     */
    override fun onClose(name: String, location: String, latitude: String, longitude: String) {

        var namea = intent.getStringExtra("name")
        var locationtextA = intent.getStringExtra("locationtexta")
        var locationpointa1 = intent.getStringExtra("locationpointa1")
        var locationpointa2 = intent.getStringExtra("locationpointa2")

        var receiver = intent.getStringExtra("receiver")
        var phone = intent.getStringExtra("phonereceiver")
        var namegoods = intent.getStringExtra("name_goods")
        var namefee = intent.getStringExtra("fee")
        var namewei = intent.getStringExtra("name_weigth")


        val midAct = Intent(this, SendActivity::class.java)
        midAct.putExtra("namea", namea)
        midAct.putExtra("nameb", name)
        midAct.putExtra("locationtexta", locationtextA)
        midAct.putExtra("locationtextb", location)
        midAct.putExtra("locationpointa1", locationpointa1)
        midAct.putExtra("locationpointa2", locationpointa2)
        midAct.putExtra("locationpointb1", latitude)
        midAct.putExtra("locationpointb2", longitude)

        midAct.putExtra("receiver", receiver)
        midAct.putExtra("phonereceiver", phone)
        midAct.putExtra("name_goods", namegoods)
        midAct.putExtra("fee", namefee)
        midAct.putExtra("name_weigth", namewei)

        this.startActivityForResult(midAct,CODE_OPEN_PAGE)

    }
    /**
     * Home closes the screen, and the item is still handed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object{
        /**
         * Loading is left entirely to the presenter.
         */
        fun handleLoadDataClick(self: SendToActivity, v: View){
            self.presenter?.loadData()

        }
        /**
         * Reads the fields as shown; they may be empty if no point has been picked yet.
         */
        fun handleSaveClick(self: SendToActivity, v: View){
            val name = self.findViewById<TextView>(R.id.et_name).text.toString()
            val namedest = self.findViewById<TextView>(R.id.et_namedest).text.toString()
            val dest1 = self.findViewById<TextView>(R.id.et_dest).text.toString()
            val dest2 = self.findViewById<TextView>(R.id.et_dest2).text.toString()
            self.presenter?.onSave(name,namedest,dest1,dest2)
        }
    }


}
