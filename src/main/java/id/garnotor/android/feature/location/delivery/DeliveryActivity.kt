/*
 * Lets the user choose a delivery point on an osmdroid map, by tapping the map, by picking a
 * Places autocomplete suggestion, or through setLocation. Every choice ends in addMarker, which
 * keeps one marker, recenters the map and starts a reverse-geocoding request. When that request
 * succeeds, it fills the name, address, latitude and longitude fields. Save passes those four
 * field texts to the presenter. onClose copies this screen's incoming extras, together with the
 * chosen destination, into a new intent for FoodActivity. startingUpActivity loads the osmdroid
 * configuration before renderView builds the map, then notifies the presenter.
 */
package id.garnotor.android.feature.location.delivery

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
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.Place
import com.google.android.libraries.places.compat.ui.PlaceAutocompleteFragment
import com.google.android.libraries.places.compat.ui.PlaceSelectionListener
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.food.FoodActivity
import id.garnotor.android.models.transaction.RequestTransactionFood
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import com.beust.klaxon.Parser
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import java.net.URL

class DeliveryActivity : BaseActivity<DeliveryPresenter, DeliveryContract.View>(),
    DeliveryContract.View{
    override fun createLayout(): Int {
        return R.layout.activity_maps_destination_new;
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Loads osmdroid settings from their own preferences file and sets the user agent that
        // tile requests will send. This has to happen before renderView sets up the map.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", 0));
        Configuration.getInstance().userAgentValue = "id.garnotor.android";
        renderView()
        presenter?.onViewCreated()
    }


    /**
     * Holds the most recent point chosen by search or by setLocation, and its starting value is
     * only the first map center. Map taps go straight to addMarker and do not update this field.
     */
    private  var sydney: GeoPoint = GeoPoint(3.926143, 108.376515)
    /**
     * Tracks only the newest reverse-geocoding request. addMarker cancels the previous request, so
     * a late response cannot overwrite the fields for a newer point.
     */
    private var geocodeJob: Job? = null
    /**
     * Country code used by the autocomplete filter to limit suggestions to that country.
     */
    private  var area: String = "ID"

    private val handler = Handler()
    var pickUpLatLng: GeoPoint? = null
    var locationLatLng: GeoPoint? = null
    private var osmMap: MapView? = null
    private var myRunnable: Runnable? = null
    /**
     * Builds a Geocoding URL. `sensor` carries both `&` separators, so the parts join as
     * "json?latlng=<latitude>,<longitude>&sensor=false&key=<key>". Latitude goes before
     * longitude, as in GeoPoint's constructor.
     */
    private fun getURL(latLng: GeoPoint): String {
        var apiKey = "key=" + resources.getString(R.string.google_maps_api_key)
        val latLong = "latlng=" + latLng.latitude + "," + latLng.longitude
        // Output format
        val output = "json"
        val sensor = "&sensor=false&"
        // Building the url to the web service
        return "${BuildConfig.MAPS_URL}maps/api/geocode/$output?$latLong$sensor$apiKey"
    }
    private fun renderView(){

        osmMap = findViewById(R.id.mapsd)

        osmMap?.setMultiTouchControls(true)
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)

        // The map starts at zoom 19, centered on the starting point.
        val mapController = osmMap?.controller as MapController?
        mapController?.setZoom(19.0)
        mapController?.setCenter(sydney)

        // A confirmed single tap moves the marker to the tapped point and consumes the event by
        // returning true. A long press returns false, so other overlays can still handle it.
        val mapEventsOverlay: MapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver{
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let {
                    addMarker(it,"", "")
                }

                return true
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }

        })
        // This events overlay is not a Marker, so the removeAll in addMarker leaves it in place
        // and taps keep working.
        osmMap?.overlays?.add(mapEventsOverlay)
        osmMap?.invalidate()

        setupAutoCompleteFragment()

        // The four field texts go to the presenter exactly as they are, with no parsing here. The
        // coordinates are whatever addMarker or onPlaceSelected last wrote into them.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            val name = findViewById<TextView>(R.id.et_name).text.toString()
            val adress = findViewById<TextView>(R.id.et_namedest).text.toString()
            val lat = findViewById<TextView>(R.id.et_dest).text.toString()
            val lng = findViewById<TextView>(R.id.et_dest2).text.toString()
            presenter?.onSave(name, adress,lat,lng)
        }

        // Asks the presenter to load data. setLocation is the View method that accepts a point
        // from the presenter.
        findViewById<TextView>(R.id.et_location).setOnClickListener {
            presenter?.loadData()
        }
    }
    private fun setupAutoCompleteFragment() {

        val autocompleteFilter: AutocompleteFilter = AutocompleteFilter.Builder()
            .setCountry(area)
            .build()
        // Looks up the platform fragment manager. The cast throws if the id does not refer to a
        // PlaceAutocompleteFragment, and the `view!!` calls below throw if that fragment has no
        // view yet.
        val autocompleteFragment: PlaceAutocompleteFragment =
            fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment

        autocompleteFragment.also {
            val searchEditText = it.view!!.findViewById<EditText>(R.id.places_autocomplete_search_input)
            searchEditText.setTextSize(14f)
            val isActive = searchEditText.isActivated

            val searchIcon = it.view!!.findViewById<View>(R.id.places_autocomplete_search_button)
                    as ImageView
            searchIcon.setImageResource(R.drawable.ic_marker_dest)
        }
        val mHeight = autocompleteFragment.view?.height
        autocompleteFragment.view?.setBackgroundResource(R.drawable.rounded_white_search)
        autocompleteFragment.view?.setPadding(-20, -20, -20, -20)
        autocompleteFragment.setHint(getString(R.string.lbl_delivery_location))
        autocompleteFragment.setFilter(autocompleteFilter)
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            @SuppressLint("SetTextI18n")
            override fun onPlaceSelected(place: Place?) {
             if(place != null) {
                 // Fills the form straight from the selected place. Right after this, addMarker
                 // starts a geocoding request, and if it returns at least two address components
                 // it overwrites the name and address fields.
                 sydney = GeoPoint(place.latLng.latitude, place.latLng.longitude)
                 val name = place.name
                 val adress = place.address

                 findViewById<TextView>(R.id.et_name).setText(name.toString())
                 findViewById<TextView>(R.id.et_namedest).setText(adress.toString())
                 findViewById<TextView>(R.id.et_dest).setText(sydney.latitude.toString())
                 findViewById<TextView>(R.id.et_dest2).setText(sydney.longitude.toString())
             }
                // This runs even when place is null, which re-places the marker at the previous
                // point.
                addMarker(sydney, "", "")
            }

            override fun onError(status: Status) {
                status.statusMessage?.let { Log.e("Error", it) }
            }
        })
    }

    /**
     * Called from onResume, so the title and up button are applied again each time the screen
     * comes back.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            elevation = 0f
            title = getString(R.string.lbl_point_location)
            elevation = 0f

        }
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String , date: String) {


        // Removing every Marker before adding a new one keeps at most one marker on the map.
        osmMap?.overlays?.removeAll { it is Marker }
        val marker = Marker(osmMap)
        marker.setPosition(latlng)
        var iconFav = getResources().getDrawable(R.drawable.ic_pickup, null)
        marker.setIcon(iconFav)
        // With no info window, tapping the marker shows no popup.
        marker.infoWindow = null
        osmMap?.overlays?.add(marker)

        (osmMap?.controller as MapController?)?.setCenter(latlng)

        val url =  getURL(latlng)
        // Reverse-geocode the point and fill in the form fields
        geocodeJob?.cancel()
        // Runs in lifecycleScope, so the request is cancelled when the activity is destroyed. The
        // network read happens on the IO dispatcher, and the fields are updated back on the main
        // thread.
        geocodeJob = lifecycleScope.launch {
            try {
                val jsonData = withContext(Dispatchers.IO) {
                    URL(url).readText()
                }

                val json = StringBuilder(jsonData)
                val parser = Parser.default()
                val jsonObject = parser.parse(json) as JsonObject

                // If "results" is missing or empty, the fields keep their previous values.
                val results = jsonObject.get("results") as JsonArray<*>?

                if (results != null && results.isNotEmpty()) {
                    val firstResult = results[0] as JsonObject
                    val addressComponents = firstResult["address_components"] as JsonArray<*>?
                    val formattedAddress = firstResult["formatted_address"] as String? ?: ""

                    // The name is built as "<short_name of component 1>, <short_name of component
                    // 0>". For example, components with short names "A" and "B" give "B, A". With
                    // fewer than two components, no field changes at all, not even the formatted
                    // address.
                    if (addressComponents != null && addressComponents.size >= 2) {
                        val streetName = (addressComponents[1] as JsonObject)["short_name"] as String? ?: ""
                        val city = (addressComponents[0] as JsonObject)["short_name"] as String? ?: ""

                        val name = "$streetName, $city"
                        val adress = formattedAddress

                        findViewById<TextView>(R.id.et_name).setText(name)
                        findViewById<TextView>(R.id.et_namedest).setText(adress)
                        findViewById<TextView>(R.id.et_dest).setText(latlng.latitude.toString())
                        findViewById<TextView>(R.id.et_dest2).setText(latlng.longitude.toString())
                    }
                }
            } catch (e: Exception) {
                // Network errors, parse errors, cast failures and the cancellation of a replaced
                // request all end up here. They are only logged, and the fields stay as they were.
                Log.e("Error", "Error in fetching or parsing data", e)
            }
        }
    }


    /**
     * Request code passed to startActivityForResult when FoodActivity is opened.
     */
    private val CODE_OPEN_PAGE = 1003
    override fun onClose(
        name: String,
        location: String,
        latitude: String,
        longitude: String,
    ) {

        // Reads the extras from the intent that started this screen. The unchecked cast on "data"
        // throws if that extra is missing or is not a RequestTransactionFood.
        val namea = intent.getStringExtra("locationtexta")
        val locationtexta = intent.getStringExtra("locationtexta")
        val locationpointa1 = intent.getStringExtra("latitude")
        val locationpointa2 = intent.getStringExtra("longitude")

        val feature = intent.getStringExtra("feature")
        val id_store = intent.getStringExtra("id_store")
        val receiver = intent.getStringExtra("receiver")
        val phonereceiver = intent.getStringExtra("phonereceiver")
        val fee = intent.getStringExtra("fee")
        val myArrayList = intent.getSerializableExtra("data") as RequestTransactionFood

        // This local intent hides Activity.intent, which is why all incoming extras are read
        // above, before this line.
        val intent =  Intent(this, FoodActivity::class.java)
        intent.putExtra("namea", namea)
        intent.putExtra("nameb", name)
        intent.putExtra("locationtexta", locationtexta)
        intent.putExtra("locationtextb", location)
        intent.putExtra("locationpointa1", locationpointa1)
        intent.putExtra("locationpointa2", locationpointa2)
        // The destination coordinates are stored under two key pairs:
        // locationpointb1/locationpointb2 and latitude/longitude.
        intent.putExtra("locationpointb1", latitude)
        intent.putExtra("locationpointb2", longitude)
        intent.putExtra("latitude", latitude)
        intent.putExtra("longitude", longitude)
        intent.putExtra("type", "motorbike")
        intent.putExtra("receiver", receiver)
        intent.putExtra("phonereceiver", phonereceiver)
        intent.putExtra("fee", fee)
        intent.putExtra("feature",  feature)
        intent.putExtra("id_store",  id_store)
        intent.putExtra("data", myArrayList)
        startActivityForResult(intent, CODE_OPEN_PAGE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the map view to release its resources, then clears pending handler work and
        // lets the presenter clean up.
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // finish() is called for the up button, and the item still goes on to the superclass
            // afterwards.
            android.R.id.home -> finish()

            else -> {}
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    /**
     * Records the point supplied to this View and places the marker there, which also starts
     * reverse geocoding.
     */
    override fun setLocation(latlong : GeoPoint) {
        sydney = latlong
        addMarker(sydney, "", "")
    }
    override fun createPresenter(): DeliveryPresenter {
        return DeliveryPresenter(this, this)
    }

    override fun openSuccessPage(id: String) {
    }

    /**
     * User-not-found, maintenance and update codes redirect to other screens. Any other code shows
     * its message as a toast, and shows nothing if the message is null.
     */
    override fun showMessage(code: Int, message: String?) {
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
                message?.let {
                    this@DeliveryActivity.toast(this, it)
                }
            }
        }
    }


}
