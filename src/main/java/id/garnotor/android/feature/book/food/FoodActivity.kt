/*
 * Shows a food-order route screen. It marks pickup and destination on an osmdroid map, fetches a
 * driving route from the routing service, prices it and passes the order fields to FoodPresenter.
 * Startup loads the osmdroid settings, fills labels from the launch intent, wires the Next button
 * and then notifies the presenter. setPrice stores the tariff and triggers addMarkerAndRoute. The
 * route result is written into TextViews, and the Next click reads those same views back, so they
 * act as the state shared between the route fetch and the order call.
 */
package id.garnotor.android.feature.book.food

import android.annotation.SuppressLint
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

import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.google.gson.Gson

import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.feature.dialog.DetailFoodDialog
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.transaction.RequestTransactionFood
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

import java.net.URL
import java.text.DecimalFormat

import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapController
import org.osmdroid.views.MapView

import org.osmdroid.tileprovider.tilesource.TileSourceFactory

import org.osmdroid.util.GeoPoint

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the FoodContract.View that FoodPresenter drives and as the DetailFoodDialog listener.
 */
@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER", "DEPRECATION", "LocalVariableName", "DEPRECATED_LAMBDA_CONTEXT_PARAM", "DEPRECATION_ERROR", "PrivatePropertyName")
class FoodActivity : BaseActivity<FoodPresenter, FoodContract.View>(), FoodContract.View, DetailFoodDialog.Listener {

    /**
     * Null until renderView looks it up; every map call uses ?. so earlier calls do nothing.
     */
    private var osmMap: MapView? = null
    /**
     * Tariff per unit of route distance, set by setPrice and multiplied by the raw segment
     * distance from the routing response.
     */
    private var price = 0.0
    /**
     * Fixed amount added to every calculated price; 0.0 until setPrice runs.
     */
    private var basic_price = 0.0
    /**
     * One dialog instance is reused by every openOrder call, so its isShowing check can block a
     * second show.
     */
    private val bookDialog : DetailFoodDialog = DetailFoodDialog.newInstance()
    private var area : String = "ID"

    /**
     * Limit compared against the raw segment distance; above it the Next button is hidden. Holds 5
     * until setPrice overwrites it.
     */
    private var max : Int = 5

    private var myRunnable: Runnable? = null
    /**
     * Created with the activity, so it is tied to the main thread's looper; onDestroy clears
     * everything queued on it.
     */
    private val handler = Handler()



    /**
     * Builds the driving-car directions GET request. Both points are written longitude first, the
     * same [lon, lat] order the response coordinates are read back in: a pickup at latitude 1.5,
     * longitude 2.5 gives start=2.5,1.5.
     */
    private fun getURL(pickup: GeoPoint, dropoff: GeoPoint): String {
        val startCoordinates = "${pickup.longitude},${pickup.latitude}"
        val endCoordinates = "${dropoff.longitude},${dropoff.latitude}"
        val apiKey = "YOUR_OPENROUTESERVICE_API_KEY"
        // The path is appended directly, so BuildConfig.ROUTES_URL must end with a slash.
        return "${BuildConfig.ROUTES_URL}v2/directions/driving-car?api_key=$apiKey&start=$startCoordinates&end=$endCoordinates"
    }
    private fun renderView() {
        osmMap = findViewById(R.id.mapsp)

        // Konfigurasi awal peta
        osmMap?.setMultiTouchControls(true)
        // MAPNIK tiles are downloaded, which is why startingUpActivity loads the osmdroid
        // configuration and user agent before calling renderView.
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        // The cast exposes the concrete controller; a null map leaves it null and skips both
        // setZoom and setCenter.
        val mapController = osmMap?.controller as MapController?
        mapController?.setZoom(15.0)

        // Set titik pusat peta (menggunakan koordinat secara manual)
        val startPoint = GeoPoint(-7.797068, 110.370529)
        // This is only the initial framing; addMarkerAndRoute later zooms to the route's bounds.
        mapController?.setCenter(startPoint)

        // feature is forced non-null when Next is clicked, so the launching intent must carry it.
        val feature = intent.getStringExtra("feature")
        // The activity must be started with a RequestTransactionFood under "data"; a missing extra
        // makes this cast throw during startup.
        val data = intent.getSerializableExtra("data") as RequestTransactionFood
        val product = data.product

        // Mendapatkan data dari intent
        val pickUp = intent.getStringExtra("locationtexta")
        val address = intent.getStringExtra("locationtextb")
        val pNamepi = intent.getStringExtra("namea")
        val pNamedes = intent.getStringExtra("nameb")

        // The pickup text fills two views and the address fills two more; et_pickup and et_dest
        // are the ones the Next click reads back.
        val destinationView = findViewById<TextView>(R.id.et_destination)
        destinationView.text = address

        val pickup = findViewById<TextView>(R.id.et_pickups)
        pickup.text = pickUp

        val pickupname = findViewById<TextView>(R.id.et_pickup)
        pickupname.text = pickUp

        val destinamename = findViewById<TextView>(R.id.et_namedest)
        destinamename.text = pNamedes

        val pickupnamea = findViewById<TextView>(R.id.et_namepickup)
        pickupnamea.text = pNamepi

        val drop = findViewById<TextView>(R.id.et_dest)
        drop.text = address
        val g = Gson()
        // Serialised once here for the Next click, while onFood and onVoucherFood each re-read and
        // re-serialise the intent data.
        val req = g.toJson(data)

        // Event ketika tombol "Next" diklik
        val btn_next = findViewById<Button>(R.id.btn_next)
        // Every value is read from the views at click time. Distance, duration, price and
        // coordinates are therefore whatever addMarkerAndRoute last wrote, or the layout's initial
        // text if no route has arrived yet.
        btn_next.setOnClickListener {
            showLoadingDialog() // Show a progress bar/spinner
            val idStore = intent.getStringExtra("id_store") // ID toko
            val nameA = findViewById<TextView>(R.id.et_namepickup).text.toString()
            val nameB = findViewById<TextView>(R.id.et_namedest).text.toString()
            val addpickup = findViewById<TextView>(R.id.et_pickup).text.toString()
            val adddest = findViewById<TextView>(R.id.et_dest).text.toString()
            val duration = findViewById<TextView>(R.id.et_duration).text.toString()
            val distance = findViewById<TextView>(R.id.et_distance).text.toString()
            val distancemeter = findViewById<TextView>(R.id.et_distancemeter).text.toString()
            val price = findViewById<TextView>(R.id.et_price).text.toString()
            val totaldriver = findViewById<TextView>(R.id.et_totaldriver).text.toString()
            val locpick = findViewById<TextView>(R.id.et_locpick).text.toString()
            val locdes = findViewById<TextView>(R.id.et_locdes).text.toString()

            // receiver, phonereceiver and fee are forced non-null below. A missing one throws
            // inside the click handler after the loading dialog is already shown.
            val receiver = intent.getStringExtra("receiver")
            val phoneReceiver = intent.getStringExtra("phonereceiver")
            val fee = intent.getStringExtra("fee")


            // The presenter is called only when id_store is present.
            if (idStore != null) {
                presenter?.onNext(
                  totaldriver,
                    req,
                    idStore,
                    nameA,
                    nameB,
                    addpickup,
                    adddest,
                    duration,
                    distance,
                    distancemeter,
                    price,
                    feature!!,
                    receiver!!,
                    phoneReceiver!!,
                    "",
                    "",
                    fee!!,
                    locpick,
                    locdes
                )
            }

        }
    }

    /**
     * Runs from onResume, so the title and up arrow are reapplied every time the screen returns to
     * the foreground.
     */
    private fun setupToolbar() {
        val actionBar: ActionBar? = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0f
            it.title = this.getString(R.string.lbl_order_ride)
            it.elevation = 0f
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun addMarkerAndRoute(pickup: GeoPoint, destination: GeoPoint) {

        // Clearing first means a repeated call replaces the old markers and route instead of
        // stacking them.
        osmMap?.overlays?.clear()

        // Tambahkan marker pickup
        val pickupMarker = Marker(osmMap)
        pickupMarker.setPosition(pickup)
        val pickupIcon = resources.getDrawable(R.drawable.ic_pickup, null)
        pickupMarker.setIcon(pickupIcon)
        // Without an info window, tapping a marker opens no popup.
        pickupMarker.infoWindow = null

        osmMap?.overlays?.add(pickupMarker)

        // Tambahkan marker destination
        val destinationMarker = Marker(osmMap)
        destinationMarker.setPosition(destination)
        val destinationIcon = resources.getDrawable(R.drawable.ic_destination, null)
        destinationMarker.setIcon(destinationIcon)
        destinationMarker.infoWindow = null

        osmMap?.overlays?.add(destinationMarker)

        val url = getURL(pickup, destination)
        // lifecycleScope cancels the request when the activity is destroyed. Code after
        // withContext resumes on the main thread, so the view updates below run there.
        lifecycleScope.launch {
            try {
                // Menjalankan request API dengan coroutine untuk thread IO
                val result = withContext(Dispatchers.IO) {
                    // The whole response body is read with a blocking call on the IO dispatcher;
                    // any network or HTTP failure throws into the catch at the end.
                    URL(url).readText()
                }
                // Parsing JSON response
                val jsonObject = Parser.default().parse(StringBuilder(result)) as JsonObject
                val features = jsonObject["features"] as JsonArray<*>?

                if (features.isNullOrEmpty()) {
                    Log.e("ORS Error", "No routes found")
                    return@launch
                }

                val route = features[0] as JsonObject
                val geometry = route["geometry"] as JsonObject?
                val coordinates = geometry?.get("coordinates") as JsonArray<*>?

                if (coordinates.isNullOrEmpty()) {
                    // A route without coordinates ends the same way: markers only.
                    return@launch
                }
                val polyline = Polyline()
                polyline.isGeodesic = true
                polyline.outlinePaint.color = Color.GREEN
                polyline.isGeodesic = true
                polyline.outlinePaint.strokeWidth = 10f

                val geoPoints = coordinates.map {
                    val coords = it as JsonArray<*>
                    // Each coordinate arrives as [longitude, latitude], so index 1 becomes the
                    // latitude; [2.5, 1.5] becomes GeoPoint(1.5, 2.5).
                    GeoPoint((coords[1] as Number).toDouble(), (coords[0] as Number).toDouble())
                }

                polyline.setPoints(geoPoints)

                osmMap?.overlays?.add(polyline)
                // The redraw shows the new polyline. The map then zooms with animation to fit
                // every route point.
                osmMap?.invalidate()
                val boundingBox = BoundingBox.fromGeoPoints(geoPoints)
                osmMap?.zoomToBoundingBox(boundingBox, true)

                val properties = route["properties"] as JsonObject?
                val segments = properties?.get("segments") as JsonArray<*>?

                if (!segments.isNullOrEmpty()) {
                    val segment = segments[0] as JsonObject
                    // Defaults to 0.0 when absent. The km label truncates, so 2500.0 gives "2 km".
                    val distance = segment["distance"] as Double? ?: 0.0
                    val distanceKm = "${(distance / 1000).toInt()} km" // Convert to km

                    // Truncated after conversion: 750.0 becomes 12.5 and is shown as "12 min".
                    var duration = segment["duration"] as Double? ?: 0.0
                    duration /= 60 // Convert to minutes
                    val durationMin = "${duration.toInt()} min"

                    // Uses the unconverted distance. With distance 2500.0, price 2.0 and
                    // basic_price 5000.0, the result is 2500*2+5000 = 10000.0.
                    val calculatedPrice = (distance * price) + basic_price
                    val f = findViewById<TextView>(R.id.tvPrice)
                    // In "No Decimal" mode, 10000.0 is formatted as "10,000" and the commas become
                    // dots, giving the currency prefix plus "10.000". Otherwise the raw Double
                    // text, such as "10000.0", is appended.
                    f.text = if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                        AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(calculatedPrice).replace(",", ".")
                    } else {
                        AppConstant.CURRENCY.currencyData + calculatedPrice
                    }
                    // Compares the raw distance with max. Exceeding it hides Next so no order can
                    // be sent; a later call within the limit shows it again.
                    if (distance > max)
                    {
                        this@FoodActivity.toast(this@FoodActivity,getString(R.string.max_distance))
                        findViewById<Button>(R.id.btn_next).visibility = View.GONE
                    }
                    else
                    {
                        findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                    }

                    // These views hold what the Next click sends. Price and distance are stored as
                    // plain Double text, and the points as GeoPoint.toString output.
                    findViewById<TextView>(R.id.et_price).text = calculatedPrice.toString()
                    findViewById<TextView>(R.id.et_distance).text = distanceKm
                    findViewById<TextView>(R.id.et_distancemeter).text = distance.toString()
                    findViewById<TextView>(R.id.et_duration).text = durationMin
                    findViewById<TextView>(R.id.et_locpick).text = pickup.toString()
                    findViewById<TextView>(R.id.et_locdes).text = destination.toString()
                    val distanceTextView = findViewById<TextView>(R.id.tvDistance)
                    distanceTextView.text = distanceKm

                    val infoPanel = findViewById<LinearLayout>(R.id.infoPanel)
                    // The panel becomes visible only after a segment was found.
                    infoPanel.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                // Network, parse and cast errors are only logged; the user sees no message and
                // Next keeps its previous visibility.
                Log.e("ORS Error", "Error in fetching or parsing data", e)
            }
        }
    }




    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }


    /**
     * Shows loading, then forwards every field unchanged to onOrder, together with a fresh JSON
     * copy of the intent's "data".
     */
    override fun onFood(totaldriver:String, id_store: String, name_pickup: String, name_dest : String, add_pickup : String, add_dest : String, duration : String ,distance: String, distancemeter: String, price: String ,type: String,receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude : String, longitude: String , discount : String, payment : String) {
        // Menampilkan loading dialog
        showLoadingDialog()
        val redata = intent.getSerializableExtra("data") as RequestTransactionFood
        val g = Gson()
        val enhrequest = g.toJson(redata)
        presenter?.onOrder(totaldriver, enhrequest, id_store,name_pickup,name_dest, add_pickup, add_dest, duration, distance, distancemeter, price,type,receiver,phonereceiver,nameweigth,goods,fee,latitude,longitude,discount,payment)
    }


    override fun onConfirmFood(no_invoice: String) {

    }

    override fun onFinishFood(no_invoice: String) {

    }




    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }



    override fun onVoucherFood(totaldriver: String, id_store: String,
                               name_pickup: String, name_dest: String,
                               add_pickup: String, add_dest: String,
                               duration: String, distance: String,
                               distancemeter: String, price: String,
                               type: String,
                               receiver: String,
                               phonereceiver: String,
                               nameweigth: String,
                               goods: String,
                               fee: String,
                               latitude: String,
                               longitude: String,
                               voucher: Editable
    ) {
        // Turns the Editable into text. The call mirrors onFood but goes to checkVoucher, with the
        // voucher code in place of discount and payment.
        val vouch = voucher.toString()
        val redata = intent.getSerializableExtra("data") as RequestTransactionFood
        val g = Gson()
        val enhrequest = g.toJson(redata)
        presenter?.checkVoucher(totaldriver ,enhrequest, id_store, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, vouch)
    }


    /**
     * Hides loading first. If the dialog is already on screen, the new list is dropped; otherwise
     * the dialog gets the title, 1, the list and the book, and is shown under the tag "book".
     */
    override fun openOrder(title : String ,list: List<Book>, book: Book?) {
        hideLoadingDialog()
        if (bookDialog.dialog?.isShowing == true
        ) {
            return
        }
        bookDialog.setData(title ,1, list, book)
        bookDialog.show(supportFragmentManager, "book")
    }

    /**
     * Passes the same id under both "data" and "id" and sets "main" to true; this activity is not
     * finished.
     */
    override fun openSuccessPage(id: String) {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        intent.putExtra("main", true)
        startActivity(intent)
    }

    /**
     * The tariff fields are stored before addMarkerAndRoute starts, because its coroutine reads
     * price, basic_price and max when the response arrives.
     */
    override fun setPrice(basic_price: Double, price : Double , code: String , max : Int) {
        this.price = price
        this.basic_price = basic_price
        this.area = code
        this.max = max

        val pickupLat = intent.getStringExtra("locationpointa1")
        val pickupLng = intent.getStringExtra("locationpointa2")
        val destinationLat = intent.getStringExtra("locationpointb1")
        val destinationLng = intent.getStringExtra("locationpointb2")
        val pickup = GeoPoint(pickupLat!!.toDouble(), pickupLng!!.toDouble()
        )
        val destination = GeoPoint( destinationLat!!.toDouble(), destinationLng!!.toDouble()
        )
        addMarkerAndRoute(pickup,destination)





    }

    /**
     * Hides loading, then the first matching case wins. The three special codes open their screens
     * and ignore the message; any other code shows the message as a toast, and a null message
     * shows nothing.
     */
    override fun showMessage(errorCode: Int, message: String?) {
        hideLoadingDialog()
        when {
            errorCode == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            errorCode == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            errorCode == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            message != null -> this.toast(this, message)
        }
    }




    override fun createPresenter(): FoodPresenter {
        return FoodPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_maps_food
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        val context = this
        // osmdroid's configuration is loaded from the private "osmdroid" preferences and its user
        // agent is set before renderView builds the map.
        val prefs = getSharedPreferences("osmdroid", MODE_PRIVATE)
        Configuration.getInstance().load(context, prefs)

        Configuration.getInstance().userAgentValue = "id.garnotor.android"
        renderView()

        // Called after the views and the Next listener exist, so any presenter callback that
        // follows finds the map and labels ready.
        presenter?.onViewCreated()
    }
}
