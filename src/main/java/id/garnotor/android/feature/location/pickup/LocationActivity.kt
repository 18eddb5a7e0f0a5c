/*
 * Lets the user pick a pickup point on an osmdroid map and hands it on to DestinationActivity. A
 * point arrives in one of three ways: a map tap, a Places autocomplete choice, or the presenter
 * calling setLocation. Each way ends in addMarker, which keeps a single marker, recenters the map
 * and reverse-geocodes the point to fill four text fields. The save button sends those fields to
 * the presenter, which answers through onClose. startingUpActivity must load the osmdroid
 * configuration before renderView sets up the map.
 */
package id.garnotor.android.feature.location.pickup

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
import id.garnotor.android.feature.location.destination.DestinationActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.MapEventsOverlay
import com.beust.klaxon.Parser
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import java.net.URL

class LocationActivity : BaseActivity<LocationPresenter, LocationContract.View>(), LocationContract.View {
	/**
	 * Request code passed to startActivityForResult when DestinationActivity is opened.
	 */
	private val CODE_OPEN_PAGE = 1003
	/**
	 * Current chosen point, starting at a fixed default center. Autocomplete and setLocation
	 * replace it, but map taps pass their point straight to addMarker and leave it unchanged.
	 */
	private var sydney = GeoPoint(3.926143, 108.376515)
	/**
	 * Country code that restricts autocomplete suggestions.
	 */
	private var area = "ID"
	private val handler: Handler = Handler()

	private var myRunnable: Runnable? = null
	/**
	 * In-flight reverse-geocode coroutine, kept so that a newer marker can cancel it before an
	 * older response overwrites the fields.
	 */
	private var geocodeJob: Job? = null
	private var osmMap: org.osmdroid.views.MapView? = null

	var locationLatLng : GeoPoint? = null
	var pickUpLatLng : GeoPoint? = null

	/**
	 * Joins the Geocoding request as base URL, latlng, sensor flag and key. For example, (1.5,
	 * 2.25) gives "...geocode/json?latlng=1.5,2.25&sensor=false&key=...".
	 */
	private fun getURL(from: GeoPoint): String {
		val api_key = "key=" + resources.getString(R.string.google_maps_api_key)
		val apiAddress = "${BuildConfig.MAPS_URL}maps/api/geocode/json?"
		val latlng = "latlng=" + from.latitude + "," + from.longitude
		val output = "&sensor=false&"
		return apiAddress + latlng + output + api_key
	}

	/**
	 * Sets up the map at zoom 19 around the current point, adds the tap overlay, then configures
	 * the autocomplete fragment and the button listeners.
	 */
	private fun renderView() {
		osmMap	=	findViewById<MapView>(R.id.mapsp)
		osmMap?.setMultiTouchControls(true)
		osmMap?.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE)
		osmMap?.getController()?.setZoom(19.0)
		osmMap?.getController()?.setCenter(sydney)

		val tapOverlay: MapEventsOverlay = MapEventsOverlay(object : MapEventsReceiver {
			// Returning false lets long presses pass on to other overlays.
			override fun longPressHelper(p: GeoPoint?): Boolean {
				return false
			}

			// Returning true consumes the tap after it has placed the marker.
			override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
				p?.let { addMarker(it, title = "",  date ="") }
				return true
			}
		})

		osmMap?.overlays?.add(tapOverlay);
		osmMap?.invalidate()
		setupAutoCompleteFragment()

		// Sends the four field values to the presenter as raw text. Latitude and longitude are not
		// parsed here.
		findViewById<Button>(R.id.btn_save).setOnClickListener {
			val name = findViewById<TextView>(R.id.et_name).text.toString()
			val address = findViewById<TextView>(R.id.et_namedest).text.toString()
			val latitude = findViewById<TextView>(R.id.et_dest).text.toString()
			val longitude = findViewById<TextView>(R.id.et_dest2).text.toString()

			presenter?.onSave(name, address,latitude,longitude)
		}
		findViewById<TextView>(R.id.et_location).setOnClickListener {
			presenter?.loadData()
		}

	}
	/**
	 * The v!! call throws if the fragment has no view yet, so this must run after the layout is
	 * inflated.
	 */
	private fun setupAutoCompleteFragment() {
		val typeFilter = (AutocompleteFilter.Builder()).setCountry(area).build()
		val autocompleteFragment = fragmentManager.findFragmentById(R.id.place_autocomplete_fragment2) as PlaceAutocompleteFragment
		val v = autocompleteFragment.view
		val theTextArea = v!!.findViewById(R.id.places_autocomplete_search_input) as EditText
		theTextArea.setTextSize(14f)
		theTextArea.isActivated()

		val mag: ImageView = v.findViewById<View>(R.id.places_autocomplete_search_button) as ImageView;
		mag.setImageResource(R.drawable.ic_marker_pickup)
		autocompleteFragment.view?.height
		autocompleteFragment.view?.setBackgroundResource(R.drawable.rounded_white_search)
		autocompleteFragment.view?.setPadding(-20,-20,-20,-20)

		autocompleteFragment.setHint(getString(R.string.lbl_pickup_location))
		autocompleteFragment.setFilter(typeFilter)



		autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
			override fun onPlaceSelected(place: Place?) {
				place?.let {
					// Fills the fields directly from the place. addMarker may then overwrite them
					// with the geocoder's values.
					sydney = GeoPoint(place.latLng.latitude,place.latLng.longitude)
					val name = place.name
					val address = place.address

					findViewById<TextView>(R.id.et_name).setText(name.toString())
					findViewById<TextView>(R.id.et_namedest).setText(address.toString())
					findViewById<TextView>(R.id.et_dest).setText(sydney.latitude.toString())
					findViewById<TextView>(R.id.et_dest2).setText(sydney.longitude.toString())

				}
				// Runs even when place is null, in which case it re-marks the previous point.
				addMarker(sydney,title = "",  date ="")
			}

			override fun onError(status: Status) {
				// Selection errors are only logged, and the fields stay as they were.
				status.getStatusMessage()?.let { Log.e("Error", it) }
			}
		})
	}
	/**
	 * Called from onResume, so the toolbar is set up again each time the activity returns to the
	 * foreground.
	 */
	private fun setupToolbar() {
		val actionbar = supportActionBar

		actionbar?.let { ab ->
			ab.setDisplayHomeAsUpEnabled(true)
			ab.setDisplayShowHomeEnabled(true)
			ab.elevation = 0F
			ab.setTitle(getString(R.string.lbl_point_location))
			ab.elevation = 0F
		}
	}
    /**
     * Forwards the chosen values to DestinationActivity, along with the "type" extra this activity
     * was started with.
     */
    override fun onClose(name : String, location : String, latitude : String, longitude : String) {
        val iType = intent.getStringExtra("type")
        val iBundle = Intent(this, DestinationActivity::class.java)

        iBundle.putExtra("name", name)
        iBundle.putExtra("locationtexta", location)
        iBundle.putExtra("locationpointa1", latitude)
        iBundle.putExtra("locationpointa2", longitude)

        iBundle.putExtra("type", iType)

        startActivityForResult(iBundle,CODE_OPEN_PAGE)
    }
	override fun onDestroy() {
		super.onDestroy()
    	osmMap?.onDetach()
		// A null token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null)
		myRunnable?.let{handler.removeCallbacks(it)}
		presenter?.onDestroy()

	}
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when(item.getItemId()) {
			// The up arrow closes the screen; every item still reaches super.
			android.R.id.home -> {
				finish()
			}
		}

	return super.onOptionsItemSelected(item);
	}
	override fun onResume() {
		super.onResume()


		setupToolbar()

	}
	/**
	 * Marker overlays are removed first so only one pickup marker ever exists. The tap overlay
	 * survives because it is not a Marker.
	 */
	@SuppressLint("UseCompatLoadingForDrawables")
	override fun addMarker(latlng: GeoPoint, title: String, date : String) {
		// removes all prev markers before adding a new one

		osmMap?.overlays?.removeAll { overlay -> overlay is Marker }

		val marker = Marker(osmMap);

		marker.position = latlng;
		marker.icon = resources.getDrawable(R.drawable.ic_pickup, null)
		// A null info window means tapping the marker shows no bubble.
		marker.infoWindow = null
		osmMap?.overlays?.add(marker)


		osmMap?.controller?.setCenter(latlng);

		val reqUrl = getURL(latlng)

		// Cancels the previous lookup so only the latest point's response updates the fields.
		geocodeJob?.cancel()
		geocodeJob = lifecycleScope.launch{
			try {
				// Only the network read runs on the IO dispatcher. Parsing and view updates resume
				// on lifecycleScope's main dispatcher.
				val responseData = withContext(Dispatchers.IO) { URL(reqUrl).readText(Charsets.UTF_8)	}

				val jsonObj = Parser.default().parse(StringBuilder(responseData)) as JsonObject
				val resStat = jsonObj.get("results") as JsonArray<*>?

				if (resStat != null && !resStat.isEmpty()) {
					// Only the first result is used.
					val resAddressComponents = (resStat[0] as JsonObject).get("address_components") as JsonArray<*>?
					var resAddressCompAddress = (resStat[0] as JsonObject).get("formatted_address") as String?

					if (resAddressCompAddress == null) {
						resAddressCompAddress = ""
					}

					// The fields are updated only when there are at least two components;
					// otherwise they keep their earlier values. For example, short names "12" and
					// "Main St" give the name "Main St, 12".
					if (resAddressComponents != null && resAddressComponents.size >= 2) {
						val secondShortName = (resAddressComponents[1] as JsonObject).get("short_name") as String? ?: ""
						val firstShortName= (resAddressComponents[0] as JsonObject).get("short_name") as String? ?: ""


						var name = secondShortName + ", " +  firstShortName

						findViewById<TextView>(R.id.et_name).setText(name.toString())
						findViewById<TextView>(R.id.et_namedest).setText(resAddressCompAddress)
						findViewById<TextView>(R.id.et_dest).setText(latlng.latitude.toString())
						findViewById<TextView>(R.id.et_dest2).setText(latlng.longitude.toString())
					}
				}
			} catch (e: Exception) {
				// Any failure, including cancellation by a newer lookup, is logged and leaves the
				// fields untouched.
				Log.e("Error", "Error in fetching or parsing data", e)
			}
		}



	}
	/**
	 * Presenter entry point: stores the point and marks it as if the user had chosen it.
	 */
	override fun setLocation(latlong: GeoPoint) {
		this.sydney = latlong
		addMarker(sydney,"","")
	}

	/**
	 * Three codes redirect to login, maintenance or update screens. Any other code shows the
	 * message as a toast only when it is non-null.
	 */
	override fun showMessage(code: Int, message: String?) {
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
			else -> {
				message?.let {  toast(this, this, message) }
			}
		}
	}

	/**
	 * Loads osmdroid settings from the "osmdroid" preferences and sets the user agent before the
	 * map is configured.
	 */
	override fun startingUpActivity(savedInstanceState: Bundle?) {
		Configuration.getInstance().load(this, getSharedPreferences("osmdroid", 0))
		Configuration.getInstance().userAgentValue = "id.garnotor.android"
		renderView()
		presenter?.onViewCreated()

	}
	override fun openSuccessPage(id: String) {
	}

	override fun createPresenter(): LocationPresenter {
		return LocationPresenter(this, this)
	}

	override fun createLayout(): Int {
		return R.layout.activity_maps_pickup_new
	}

}
