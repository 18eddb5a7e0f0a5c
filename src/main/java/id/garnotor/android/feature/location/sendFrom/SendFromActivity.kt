/*
 * Lets the user pick a pickup point on an osmdroid map, either by tapping the map or by choosing a
 * Places autocomplete suggestion. Each chosen point gets one marker and a background
 * reverse-geocode request to the Google geocode JSON API, which fills four text views: name,
 * address, latitude and longitude. Saving hands those four strings to the presenter. The
 * presenter's onClose callback forwards them, together with extras copied from the incoming
 * intent, to SendToActivity. The osmdroid configuration must be loaded in startingUpActivity
 * before renderView builds the map, and the current point in sydney and the running geocodeJob are
 * shared across callbacks.
 */
package id.garnotor.android.feature.location.sendFrom

import androidx.lifecycle.lifecycleScope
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
import id.garnotor.android.feature.location.sendTo.SendToActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView
import kotlinx.coroutines.Dispatchers
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import java.net.URL
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker

class SendFromActivity : BaseActivity<SendFromPresenter, SendFromContract.View>(),
    SendFromContract.View {

    /**
     * Null until renderView finds it, and every later map call goes through a safe call.
     */
    private var osmMap: MapView? = null

    var pickUpLatLng: GeoPoint? = null
    var locationLatLng: GeoPoint? = null

    /**
     * Request code passed to startActivityForResult when SendToActivity is opened from onClose.
     */
    private val CODE_OPEN_PAGE = 1003

    private var myRunnable: Runnable? = null

    /**
     * The latest reverse-geocode coroutine. addMarker cancels it before starting a new one, so a
     * response for an older point is dropped when its withContext returns instead of overwriting
     * the form.
     */
    private var geocodeJob: Job? = null

    /**
     * The current point: the initial map center, replaced by an autocomplete selection or by
     * setLocation. A map tap places a marker but leaves this value unchanged.
     */
    private var sydney = GeoPoint(3.926143, 108.376515)

    /**
     * Country code for the autocomplete filter, so suggestions come only from this country.
     */
    private var area: String = "ID"

    override fun createPresenter(): SendFromPresenter {
        return SendFromPresenter(this, this)
    }

    override fun createLayout(): Int = R.layout.activity_maps_pickup_new

    override fun openSuccessPage(id: String) {
    }

    /**
     * Builds a reverse-geocode request with the latitude first and the longitude second. For
     * latitude 3.9 and longitude 108.3 the query is "latlng=3.9,108.3&sensor=false&key=<key>".
     */
    private fun getURL(from: GeoPoint): String {
        val origin = "latlng=" + from.latitude + ',' + from.longitude
        val apiKey = "key=" + resources.getString(R.string.google_maps_api_key)
        // MAPS_URL must end with a slash, because the path is appended to it directly.
        val url = "${BuildConfig.MAPS_URL}maps/api/geocode/json?"
        return url + origin + "&sensor=false&" + apiKey
    }


    private val handler = Handler()

    private fun renderView() {
        osmMap = findViewById(R.id.mapsp)
        osmMap?.setMultiTouchControls(true)
        // Tiles are fetched with the user agent set in startingUpActivity.
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        (osmMap?.controller as MapController?)?.setZoom(19.0)
        (osmMap?.controller as MapController?)?.setCenter(sydney)
        // A single tap places the marker and starts geocoding, and returning true consumes the
        // tap. A long press returns false, so it is left to other overlays.
        val mapEventsReceiver: MapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
                p?.let { addMarker(p, "", "") }
                return true
            }

            override fun longPressHelper(p: GeoPoint?): Boolean {
                return false
            }
        })
        // This overlay is not a Marker, so the removeAll in addMarker keeps it.
        osmMap?.overlays?.add(mapEventsReceiver)
        osmMap?.invalidate()
        setupAutoCompleteFragment()


        val btn_send = findViewById<Button>(R.id.btn_save)
        // The four fields are read at click time, so they hold whatever the last selection or
        // geocode wrote.
        btn_send.setOnClickListener {
            onSaveClick(this, it)
        }

        val et_location = findViewById<TextView>(R.id.et_location)
        et_location.setOnClickListener {
            onLoadDataClick(this, it)
        }

    }

    private fun setupAutoCompleteFragment() {

        val filter = AutocompleteFilter.Builder()
            .setCountry(area)
            .build()
        val autocompleteFragment =
            fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment
        val fView = autocompleteFragment.view
        val addressTextView =
            fView?.findViewById<EditText>(R.id.places_autocomplete_search_input)
        // Requires the fragment's view and its search input to exist, because the !! throws
        // otherwise.
        addressTextView!!.textSize = 14f
        addressTextView.isActivated
        val btnAutocompleteFragment =
            fView.findViewById<View>(R.id.places_autocomplete_search_button) as ImageView
        btnAutocompleteFragment.setImageResource(R.drawable.ic_marker_pickup)
        autocompleteFragment.view?.height
        autocompleteFragment.view?.setBackgroundResource(R.drawable.rounded_white_search)
        autocompleteFragment.view?.setPadding(-20, -20, -20, -20)
        autocompleteFragment.setHint(getString(R.string.lbl_pickup_location))
        autocompleteFragment.setFilter(filter)
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place?) {
                if (place != null) {
                    // The new point is stored in sydney, so a later selection with a null place
                    // falls back to it.
                    sydney = GeoPoint(place.latLng.latitude, place.latLng.longitude)
                    val placeName = place.name
                    val address = place.address
                    val et_name = findViewById<TextView>(R.id.et_name)
                    et_name.text = placeName.toString()
                    val et_namedest = findViewById<TextView>(R.id.et_namedest)
                    et_namedest.text = address.toString()
                    val et_dest = findViewById<TextView>(R.id.et_dest)
                    val et_dest2 = findViewById<TextView>(R.id.et_dest2)
                    // Same order as the geocode result: the latitude goes to et_dest and the
                    // longitude to et_dest2.
                    et_dest.text = sydney.latitude.toString()
                    et_dest2.text = sydney.longitude.toString()
                }
                // Runs even when place is null and then re-centers on the previous sydney. The
                // geocode it starts can overwrite the name and address set above when the result
                // has at least two address components.
                addMarker(sydney, "", "")
            }

            override fun onError(status: Status) {
                // Errors are only logged, and the form and marker stay as they were.
                status.statusMessage?.let { Log.e("Error", it) }
            }
        })
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Must run before renderView creates the MapView, because osmdroid reads this
        // configuration when fetching tiles.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = "id.garnotor.android"
        renderView()
        // Called only after the map, listeners and autocomplete are set up, so presenter callbacks
        // such as setLocation find osmMap ready.
        presenter?.onViewCreated()
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.elevation = 0f
            actionBar.title = getString(R.string.lbl_point_location)
            actionBar.elevation = 0f
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun addMarker(latlng: GeoPoint, title: String, date: String) {
        // Keeps at most one marker. Only Marker overlays are removed, so the tap receiver stays.
        osmMap?.overlays?.removeAll { it is Marker }
        val marker = Marker(osmMap)
        marker.setPosition(latlng)
        marker.setIcon(resources.getDrawable(R.drawable.ic_pickup, null))
        // With no info window, tapping the marker shows no bubble.
        marker.infoWindow = null
        osmMap?.overlays?.add(marker)
        (osmMap?.controller as MapController?)?.setCenter(latlng)

        val url = getURL(latlng)

        // Reverse-geocode the point off the main thread and fill in the form
        geocodeJob?.cancel()
        geocodeJob = lifecycleScope.launch {
            try {
                val jsonString = withContext(Dispatchers.IO) {
                    val connection = URL(url)
                    // readBytes blocks, so it runs on the IO dispatcher, and String(bytes) decodes
                    // with the platform default charset.
                    val bytes = connection.readBytes()
                    String(bytes)
                }

                // A cast failure here throws and ends in the catch block below.
                val json = Parser.default().parse(StringBuilder(jsonString)) as JsonObject
                val results = json["results"] as JsonArray<*>?

                if (results != null && results.isNotEmpty()) {
                    // Only the first result is used.
                    val firstResult = results[0] as JsonObject
                    val addressComponents = firstResult["address_components"] as JsonArray<*>?
                    val formattedAddress = (firstResult["formatted_address"] as String?) ?: ""
                    var addressDisplayName = ""
                    // Extract desired address components
                    if (addressComponents != null && addressComponents.size >= 2) {
                        val secondComponent = addressComponents[1] as JsonObject
                        val firstComponent = addressComponents[0] as JsonObject
                        // The two short names are joined in reverse order: components [A, B] give
                        // "B, A", and a missing short_name leaves its side empty, as in ", A".
                        addressDisplayName =
                            "${secondComponent["short_name"] as String? ?: ""}, ${firstComponent["short_name"] as String? ?: ""}"
                        // Update your UI accordingly
                        findViewById<TextView>(R.id.et_name).setText(addressDisplayName)
                        findViewById<TextView>(R.id.et_namedest).setText(formattedAddress)
                        // Latitude and longitude come from the tapped point, not from the geocode
                        // result.
                        findViewById<TextView>(R.id.et_dest).setText(latlng.latitude.toString())
                        findViewById<TextView>(R.id.et_dest2).setText(latlng.longitude.toString())
                    }
                }
            } catch (ex: Exception) {
                // Network, parse, cast and cancellation failures all end here and are only logged,
                // and the form keeps its earlier values.
                Log.e("Error", "Error in fetching or parsing data", ex)
            }
        }

    }

    override fun setLocation(latlong: GeoPoint) {
        // Stores the point first, so later autocomplete callbacks with a null place fall back to
        // it.
        sydney = latlong
        addMarker(latlong, "", "")
    }

    override fun onClose(name: String, location: String, latitude: String, longitude :String) {

        // These extras are passed on unchanged and are null when the incoming intent lacks them.
        val e_receiver = getIntent().getStringExtra("receiver");
        val e_phreceiver = getIntent().getStringExtra("phonereceiver");
        val e_goods_name = getIntent().getStringExtra("name_goods");
        val e_fee = getIntent().getStringExtra("fee");
        val e_goods_weight = getIntent().getStringExtra("name_weigth");

        val mainIntent = Intent(this, SendToActivity::class.java)
        // The keys locationpointa1 and locationpointa2 carry latitude and longitude, in the order
        // onSave received them.
        mainIntent.putExtra("name", name)
        mainIntent.putExtra("locationtexta", location)
        mainIntent.putExtra("locationpointa1", latitude)
        mainIntent.putExtra("locationpointa2", longitude)
        mainIntent.putExtra("receiver", e_receiver)
        mainIntent.putExtra("phonereceiver", e_phreceiver)
        mainIntent.putExtra("name_goods", e_goods_name)
        mainIntent.putExtra("fee", e_fee)
        mainIntent.putExtra("name_weigth", e_goods_weight)
        startActivityForResult(mainIntent, CODE_OPEN_PAGE)
    }

    override fun showMessage(code: Int, message: String?) {
        // These three codes open their own screens, and any other code shows a toast only when
        // message is non-null.
        if (code == RestException.CODE_USER_NOT_FOUND) restartLoginActivity()
        else if (code == RestException.CODE_MAINTENANCE) openMaintenanceActivity()
        else if (code == RestException.CODE_UPDATE_APP) openUpdateActivity()
        else message?.let { this.toast(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the map and clears any pending handler callbacks before the presenter is
        // destroyed.
        osmMap?.onDetach();
        handler.removeCallbacksAndMessages(null);
        if (myRunnable != null) handler.removeCallbacks(myRunnable!!);
        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // The toolbar is set up again on every resume.
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, but the item still goes to super.
        if (item.itemId == android.R.id.home) finish()


        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Static handlers get the activity passed in explicitly and reach the presenter through
         * it.
         */
        @JvmStatic
        fun onSaveClick(activity: SendFromActivity, view: View) {
            val name = activity.findViewById<TextView>(R.id.et_name).text
            val namedest = activity.findViewById<TextView>(R.id.et_namedest).text
            val dest = activity.findViewById<TextView>(R.id.et_dest).text
            val dest_p2 = activity.findViewById<TextView>(R.id.et_dest2).text
            // The order is name, address, latitude, longitude, the same order onClose receives.
            activity.presenter?.onSave(name.toString(), namedest.toString(), dest.toString(), dest_p2.toString())
        }

        @JvmStatic
        fun onLoadDataClick(activity: SendFromActivity, view: View) {
            activity.presenter?.loadData()
        }
    }


}
