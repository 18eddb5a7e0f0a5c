/*
 * Runs a ride booking screen. It fills labels from intent extras, draws pickup and destination
 * markers and a driving route on an osmdroid map, and computes a fare from the route length.
 * Control starts in startingUpActivity, which configures osmdroid, builds the views and hands off
 * to the presenter. setPrice then stores the fare rates and distance limit and starts the route
 * fetch. The route coroutine writes distance, duration, price and coordinates into TextViews, and
 * the Next button later reads those same views back for the presenter, so the views carry state
 * between the two steps. Order and voucher callbacks forward their fields to the presenter, whose
 * results return through openOrder, openSuccessPage and showMessage.
 */
package id.garnotor.android.feature.book.ride

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.feature.dialog.DetailBookDialog
import id.garnotor.android.models.book.Book
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import java.net.URL
import java.text.DecimalFormat

/**
 * Acts as the view for RidePresenter and as the listener for the booking dialog it opens.
 */
class RideActivity : BaseActivity<RidePresenter, RideContract.View>(), RideContract.View, DetailBookDialog.Listener {

    /**
     * Fare rate multiplied by the route distance in meters. It stays 0.0 until setPrice assigns
     * it.
     */
    private var price: Double = 0.0
    /**
     * Flat amount added once to every computed fare.
     */
    private var basic_price: Double = 0.0
    private val bookDialog: DetailBookDialog = DetailBookDialog.newInstance()
    /**
     * Holds the code passed to setPrice.
     */
    private var area: String = "ID"
    /**
     * Distance limit, compared directly against the route length in meters. It is 5 until setPrice
     * replaces it.
     */
    private var max: Int = 5
    /**
     * The handler's pending callbacks are cleared in onDestroy.
     */
    private val handler = Handler()
    private var myRunnable: Runnable? = null
    /**
     * Stays null until renderView finds it, so every use goes through a safe call.
     */
    private var osmMap: MapView? = null

    /**
     * Applies to getURL below.
     */
    @Suppress("MISSING_PERMISSION")

    private fun getURL(from: GeoPoint, to: GeoPoint): String {
        // The route service takes "longitude,latitude", the reverse of GeoPoint's order;
        // GeoPoint(-7.79, 110.37) becomes "110.37,-7.79".
        val startCoordinates = "${from.longitude},${from.latitude}"
        val endCoordinates = "${to.longitude},${to.latitude}"
        val apiKey = "YOUR_OPENROUTESERVICE_API_KEY"
        // The path is appended directly to ROUTES_URL, so that value must end with a slash.
        val baseURL = "${BuildConfig.ROUTES_URL}v2/directions/driving-car?api_key="
        return "$baseURL$apiKey&start=$startCoordinates&end=$endCoordinates"
    }

    private fun renderView() {
        osmMap = findViewById(R.id.maps)

        osmMap?.setMultiTouchControls(true)
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        // Fixed starting view, shown until a fetched route zooms the map to its own bounds.
        osmMap?.controller?.setZoom(15.0)
        osmMap?.controller?.setCenter(GeoPoint(-7.797068, 110.370529))

        val pickuptexts = intent.getStringExtra("locationtexta")
        val destinationtext = intent.getStringExtra("locationtextb")
        val pickupNames = intent.getStringExtra("namea")
        val destinationName = intent.getStringExtra("nameb")

        val et_destination = findViewById<TextView>(R.id.et_destination)
        val et_pickups = findViewById<TextView>(R.id.et_pickups)
        val et_pickup2 = findViewById<TextView>(R.id.et_pickup)
        val et_dest2 = findViewById<TextView>(R.id.et_namedest)
        val et_pickup3 = findViewById<TextView>(R.id.et_namepickup)
        val et_dest3 = findViewById<TextView>(R.id.et_dest)

        // Missing extras leave these views empty. The pickup and destination addresses are each
        // shown twice, and et_pickup and et_dest are the ones the Next button reads back.
        et_destination.text = destinationtext
        et_pickups.text = pickuptexts
        et_pickup2.text = pickuptexts
        et_dest2.text = destinationName
        et_pickup3.text = pickupNames
        et_dest3.text = destinationtext

        val btnNext = findViewById<Button>(R.id.btn_next)
        // The fields read here are filled only once a route has loaded. Before that they hold the
        // layout's initial text, and a route longer than max hides this button.
        btnNext.setOnClickListener {
            showLoadingDialog()
            val name_pickup = findViewById<TextView>(R.id.et_namepickup).text.toString()
            val name_dest = findViewById<TextView>(R.id.et_namedest).text.toString()
            val add_pickup = findViewById<TextView>(R.id.et_pickup).text.toString()
            val add_dest = findViewById<TextView>(R.id.et_dest).text.toString()
            val duration = findViewById<TextView>(R.id.et_duration).text.toString()
            val distance = findViewById<TextView>(R.id.et_distance).text.toString()
            val distancemeter = findViewById<TextView>(R.id.et_distancemeter).text.toString()
            // Shadows the price field. et_price holds the unformatted fare as written by the route
            // code.
            val price = findViewById<TextView>(R.id.et_price).text.toString()
            // et_locpick and et_locdes hold whole GeoPoint strings, which are passed in the
            // latitude and longitude slots.
            val latitude = findViewById<TextView>(R.id.et_locpick).text.toString()
            val longitude = findViewById<TextView>(R.id.et_locdes).text.toString()

            presenter?.onNext(
                name_pickup,
                name_dest,
                add_pickup,
                add_dest,
                duration,
                distance,
                distancemeter,
                price,
                "motorbike",

                latitude,
                longitude,

            )
        }
    }

    /**
     * Runs on every onResume, so the title and back arrow are reapplied whenever the screen
     * returns.
     */
    private fun setupToolbar() {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.elevation = 0f
        actionBar?.title = getString(R.string.lbl_order_ride)
        actionBar?.elevation = 0f
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    fun addMarkerAndRoute(pickup: GeoPoint, destination: GeoPoint) {
        // Removes earlier markers and polylines, so repeated calls show only the latest route.
        osmMap?.overlays?.clear()

        // Add pickup marker
        val pickupMarker = Marker(osmMap)
        pickupMarker.position = pickup
        pickupMarker.icon = resources.getDrawable(R.drawable.ic_pickup, null)
        // With no info window, tapping a marker opens no popup.
        pickupMarker.infoWindow = null
        osmMap?.overlays?.add(pickupMarker)

        // Add destination marker
        val destinationMarker = Marker(osmMap)
        destinationMarker.position = destination
        destinationMarker.icon = resources.getDrawable(R.drawable.ic_destination, null)
        destinationMarker.infoWindow = null
        osmMap?.overlays?.add(destinationMarker)

        val url = getURL(pickup, destination)
        // Tied to the activity lifecycle, so the request is dropped when the activity is
        // destroyed. Only the download runs on the IO dispatcher; parsing and view updates run on
        // the main thread.
        lifecycleScope.launch {
            try {
                val jsonResponse = withContext(Dispatchers.IO) {
                    // Reads the whole response body in one go. Network failures land in the catch
                    // below.
                    URL(url).readText()
                }
                val routeJsonObject = Parser.default().parse(
                    StringBuilder(jsonResponse)
                ) as JsonObject

                // If no route is found, the method exits here and only the two markers stay on the
                // map.
                val features = routeJsonObject["features"] as JsonArray<*>?
                if (features == null || features.isEmpty()) {
                    Log.e("ORS Error", "No routes found")
                    return@launch
                }

                val geometry = (features[0] as JsonObject)["geometry"] as JsonObject?
                val coordinates = geometry?.get("coordinates") as JsonArray<*>?
                if (coordinates == null || coordinates.isEmpty()) return@launch

                val polyline = Polyline().apply {
                    isGeodesic = true
                    outlinePaint.color = Color.GREEN
                    isGeodesic = true
                    outlinePaint.strokeWidth = 10f
                }

                // Coordinates come as [longitude, latitude] pairs
                val geoPoints = coordinates.map { coordinate ->
                    val point = coordinate as JsonArray<*>
                    // Swaps back to latitude first; the pair [110.37, -7.79] becomes
                    // GeoPoint(-7.79, 110.37).
                    GeoPoint((point[1] as Number).toDouble(), (point[0] as Number).toDouble())
                }

                polyline.setPoints(geoPoints)
                osmMap?.overlays?.add(polyline)
                osmMap?.invalidate()
                // Fits both ends of the route on screen without animation.
                osmMap?.zoomToBoundingBox(BoundingBox.fromGeoPointsSafe(geoPoints), false)

                val properties = (features[0] as JsonObject)["properties"] as JsonObject?
                val segments = properties?.get("segments") as JsonArray<*>?

                if (segments != null && segments.isNotEmpty()) {
                    // A missing distance counts as 0.0, which gives a fare equal to basic_price.
                    val distanceMeters = ((segments[0] as JsonObject)["distance"] as Double?) ?: 0.0
                    // Truncates rather than rounds; 12345.6 m gives "12 km".
                    val distance = "${(distanceMeters / 1000).toInt()} km"
                    // The duration comes in seconds and is truncated to whole minutes; 1500 gives
                    // "25 min".
                    val duration = "${((((segments[0] as JsonObject)["duration"] as Double?) ?: 0.0) / 60).toInt()} min"

                    // With a rate of 2.0, a basic price of 5000 and 12345.6 m, the fare is 2.0 *
                    // 12345.6 + 5000 = 29691.2.
                    val price = (this@RideActivity.price * distanceMeters) + basic_price
                    val priceText = findViewById<TextView>(R.id.tvPrice)
                    // The "No Decimal" setting rounds the fare to a whole number and uses dots as
                    // group separators, so 29691.2 shows as "29.691". Any other setting appends
                    // the raw Double, such as "29691.2".
                    priceText.text = if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                        AppConstant.CURRENCY.currencyData +
                            DecimalFormat("#,###,###").format(price).replace(",", ".")
                    } else {
                        AppConstant.CURRENCY.currencyData + price
                    }

                    // The limit is checked against meters, not the truncated kilometre figure.
                    if (distanceMeters > max) {
                        this@RideActivity.toast(this@RideActivity, getString(R.string.max_distance))
                        findViewById<Button>(R.id.btn_next).visibility = View.GONE
                    } else {
                        findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                    }

                    // These views act as storage that the Next button reads back. et_price gets
                    // the unformatted Double.
                    with(findViewById<TextView>(R.id.et_price)) { text = "$price" }
                    with(findViewById<TextView>(R.id.et_distance)) { text = distance }
                    with(findViewById<TextView>(R.id.et_distancemeter)) { text = "$distanceMeters" }
                    with(findViewById<TextView>(R.id.et_duration)) { text = duration }
                    with(findViewById<TextView>(R.id.et_locpick)) { text = "$pickup" }
                    with(findViewById<TextView>(R.id.et_locdes)) { text = "$destination" }
                    with(findViewById<TextView>(R.id.tvDistance)) { text = distance }

                    findViewById<LinearLayout>(R.id.infoPanel).visibility = View.VISIBLE
                }

            } catch (e: Exception) {
                // Network, parse and cast errors are only logged. The user sees no message and the
                // markers stay on the map.
                Log.e("ORS Error", "Error in fetching or parsing data", e)
            }
        }
    }

    /**
     * Detaches the map and drops pending handler work before telling the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Closes the screen on the toolbar back arrow, then still passes the item to the
        // superclass.
        if(item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the loading dialog before forwarding. openOrder and showMessage hide it again when the
     * presenter answers.
     */
    override fun onOrder(
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        latitude: String,
        longitude: String,
        discount:String,
        payment:String
    ) {
        showLoadingDialog()
        presenter?.onOrder(
            name_pickup,
            name_dest,
            add_pickup,
            add_dest,
            duration,
            distance,
            distancemeter,
            price,
            type,

            latitude,
            longitude,
            discount,
            payment
        )
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }
    /**
     * Forwards the same fields as onOrder, with the voucher text converted to a String. No loading
     * dialog is shown for this check.
     */
    override fun onVoucher(
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,

        latitude: String,
        longitude: String,
        voucher:Editable
    ) {
        Log.d("code voucher",voucher.toString())
        presenter?.checkVoucher(
            name_pickup,
            name_dest,
            add_pickup,
            add_dest,
            duration,
            distance,
            distancemeter,
            price,
            type,

            latitude,
            longitude,
            voucher.toString()
        )
    }

    /**
     * The dialog is a single reused instance. Returning while it is showing stops show() from
     * being called on it twice.
     */
    override fun openOrder(title: String, list: List<Book>,book: Book?) {
        hideLoadingDialog()
        if (bookDialog.dialog != null && bookDialog.dialog!!.isShowing) {
            return
        }

        bookDialog.setData(title, 1, list,book)
        bookDialog.show(supportFragmentManager, "book")
    }

    /**
     * Passes the same id under both "data" and "id".
     */
    override fun openSuccessPage(id: String) {
        val intent = Intent(this, DetailActivity::class.java).also {
            it.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
            it.putExtra("data", id)
            it.putExtra("id", id)
            it.putExtra("main", true)
        }
        startActivity(intent)
    }

    /**
     * The fields must be stored before addMarkerAndRoute runs, because its coroutine reads price,
     * basic_price and max.
     */
    override fun setPrice(basic_price: Double, price: Double, code: String, max: Int) {
        this.price = price
        this.basic_price = basic_price
        this.area = code
        this.max = max

        val pickupLat = intent.getStringExtra("locationpointa1")
        val pickupLng = intent.getStringExtra("locationpointa2")
        val destinationLat = intent.getStringExtra("locationpointb1")
        val destinationLng = intent.getStringExtra("locationpointb2")

        // Throws if any coordinate extra is missing or not numeric.
        val pickupLocationPoint = GeoPoint(pickupLat!!.toDouble(), pickupLng!!.toDouble())
        val destinationLocationPoint = GeoPoint(destinationLat!!.toDouble(), destinationLng!!.toDouble())

        addMarkerAndRoute(pickupLocationPoint, destinationLocationPoint)

    }

    /**
     * Session, maintenance and update codes lead to other screens. For any other code, a null
     * message only hides the loading dialog.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, message)
        }
    }

    /**
     * The osmdroid configuration and user agent are set before renderView touches the map. Views
     * are found before the presenter starts, so its callbacks can use them.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = "id.garnotor.android"

        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): RidePresenter {
        return RidePresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_maps_new
    }


    /**
     * Both dialog callbacks are empty here, so confirm and finish events from the dialog have no
     * effect on this screen.
     */
    override fun onConfirm(no_invoice: String) {
    }

    override fun onFinish(no_invoice: String) {
    }
}
