/*
 * Shows a car booking between two points on an osmdroid map, fetches a driving route from
 * OpenRouteService, draws it and works out a fare. startingUpActivity loads the osmdroid
 * configuration, renderView copies the addresses and names from the intent into the form, and then
 * the presenter is told the view exists. When setPrice receives the rates through
 * CarContract.View, it reads the coordinates from the intent and calls addMarkerAndRoute. That
 * method fills the price, distance, duration and location fields, and handleNextClick later reads
 * them back for presenter.onNext. The booking dialog's callbacks pass the order or voucher back to
 * the presenter, and openSuccessPage opens DetailActivity.
 */
package id.garnotor.android.feature.book.car

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import id.garnotor.android.ui.ext.textString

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

import androidx.lifecycle.lifecycleScope

import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.feature.dialog.DetailBookDialog
import id.garnotor.android.models.book.Book
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant

import java.text.DecimalFormat

import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.osmdroid.tileprovider.tilesource.TileSourceFactory

import org.osmdroid.util.GeoPoint

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

class CarActivity : BaseActivity<CarPresenter, CarContract.View>(), CarContract.View, DetailBookDialog.Listener {

    private var osmMap: MapView? = null
    private val bookDialog: DetailBookDialog = DetailBookDialog.newInstance()


    /**
     * Rate per metre of route distance, set by setPrice. The fare is this rate times
     * distanceMeters plus basic_price.
     */
    private  var price : Double= 0.0
    /**
     * Flat amount added to every fare, set by setPrice.
     */
    private  var basic_price : Double= 0.0
    private  var area : String= "ID"
    /**
     * Compared directly against the route distance in metres. It stays 5 until setPrice replaces
     * it.
     */
    private var max = 5

    /**
     * Only used to clear pending callbacks in onDestroy.
     */
    private var handler: Handler = Handler()
    private var myRunnable: Runnable? = null
    /**
     * Builds the OpenRouteService directions query, whose coordinates are longitude first. For
     * example, from (-7.797068, 110.370529) gives start=110.370529,-7.797068.
     */
    private fun getURL(from : GeoPoint, to : GeoPoint) : String{
        var startCood = from.longitude.toString() + "," + from.latitude.toString()

        var endCood = to.longitude.toString() + "," + to.latitude.toString()

        return "${BuildConfig.ROUTES_URL}v2/directions/driving-car" +
                "?api_key=YOUR_OPENROUTESERVICE_API_KEY"+
                "&start="+ startCood +
                "&end="+ endCood


    }
    /**
     * Configures the map and fills the form from intent extras. The fixed centre and zoom 15 hold
     * only until a route's bounding box replaces them.
     */
    private fun renderView() {
        this.osmMap = findViewById(R.id.maps)
        this.osmMap?.setMultiTouchControls(true)

        this.osmMap?.setTileSource(TileSourceFactory.MAPNIK)

        this.osmMap?.controller?.setZoom(15.0)


        val startPoint = GeoPoint(-7.797068, 110.370529)
        this.osmMap?.controller?.setCenter(startPoint)



        // The pickup address goes into both et_pickups and et_pickup; et_pickup and et_dest are
        // the copies handleNextClick reads.
        var pickupAddress = intent.getStringExtra("locationtexta")
        var destinationAddress = intent.getStringExtra("locationtextb")
        val namea = intent.getStringExtra("namea")
        val nameb = intent.getStringExtra("nameb")


        findViewById<TextView>(R.id.et_destination).setText(destinationAddress)
        findViewById<TextView>(R.id.et_pickups).setText(pickupAddress)
        findViewById<TextView>(R.id.et_pickup).setText(pickupAddress)
        findViewById<TextView>(R.id.et_namedest).setText(nameb)
        findViewById<TextView>(R.id.et_namepickup).setText(namea)
        findViewById<TextView>(R.id.et_dest).setText(destinationAddress)


        findViewById<Button>(R.id.btn_next).setOnClickListener { handleNextClick(it) }
    }

    /**
     * The loading dialog stays up until openOrder or showMessage hides it. Every value comes from
     * fields that addMarkerAndRoute writes, so before a route has loaded they hold only the
     * layout's initial text.
     */
    private fun handleNextClick(view: View) {
        showLoadingDialog()



        val namepickup = findViewById<TextView>(R.id.et_namepickup).textString()
        val namedest = findViewById<TextView>(R.id.et_namedest).textString()
        val pickup = findViewById<TextView>(R.id.et_pickup).textString()
        val dest = findViewById<TextView>(R.id.et_dest).textString()
        val duration = findViewById<TextView>(R.id.et_duration).textString()
        val distance = findViewById<TextView>(R.id.et_distance).textString()
        val distancemeter = findViewById<TextView>(R.id.et_distancemeter).textString()
        val price = findViewById<TextView>(R.id.et_price).textString()
        // The vehicle type sent with the order is fixed for this screen.
        val loctype= "car"
        val mylocpick = findViewById<TextView>(R.id.et_locpick).textString()
        val mylocdest = findViewById<TextView>(R.id.et_locdes).textString()

        presenter?.onNext(namepickup,namedest, pickup, dest, duration, distance, distancemeter, price,loctype,mylocpick,mylocdest)

    }

    /**
     * Runs from onResume, so the title and up button are applied again each time the screen
     * returns.
     */
    private fun setupToolbar() {

        (supportActionBar)?.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
            this.elevation = 0f
            this.title = getString(R.string.lbl_order_car)
            this.elevation = 0f
        }
    }

    /**
     * The osmdroid settings are read from the "osmdroid" preferences and the user agent is set
     * before renderView chooses the MAPNIK tile source, since OpenStreetMap tile servers expect an
     * identifying user agent.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {

        Configuration.getInstance().load(this

            , getSharedPreferences("osmdroid", MODE_PRIVATE))
            Configuration.getInstance().userAgentValue = "id.garnotor.android"

            renderView()


        presenter?.onViewCreated()


    }

    override fun createPresenter(): CarPresenter {
        return CarPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_maps_new
    }


    /**
     * Hides the loading dialog before the early return, so a repeated call while the dialog is
     * already showing still clears the spinner but does not show the dialog a second time.
     */
    override fun openOrder(title: String, list: MutableList<Book>, book: Book?) {
        hideLoadingDialog()

         if (bookDialog.dialog != null) {

             if (bookDialog.dialog!!.isShowing)
                 return

         }
         bookDialog.setData(title, 1, list, book)
         bookDialog.show(supportFragmentManager, "book")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes this screen; the event still goes on to the base class.
        if (item.itemId == android.R.id.home){
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the loading dialog and passes every order field unchanged to the presenter.
     */
    override fun onOrder(
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter:String,
        price: String,
        type: String,
        latitude: String,
        longitude: String,
        discount: String,
        payment: String
    ) {
        showLoadingDialog()



        presenter?.onOrder(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, discount, payment)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onVoucher(
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter:String,
        price: String,
        type: String,
        latitude: String,
        longitude: String,
        voucher: Editable
    ) {
        // The dialog hands over the live Editable, and this turns it into a plain String for the
        // presenter.
        val voucher = voucher.toString()
        presenter?.checkVoucher(name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, voucher)
    }


    override fun onConfirm(no_invoice: String) {
    }

    override fun onFinish(no_invoice: String) {
    }

    /**
     * The transaction id is sent as both "data" and "id". This activity is not finished, so it
     * stays on the back stack.
     */
    override fun openSuccessPage(id: String) {
        val intent: Intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        intent.putExtra("main", true)
        startActivity(intent)
    }


    /**
     * Every call clears all overlays first, so markers and the line from an earlier route never
     * pile up.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun addMarkerAndRoute(pickup: GeoPoint, destination: GeoPoint) {
        // Clear existing markers and routes
        this.osmMap?.overlays?.clear()

        // Add pickup marker
        val pickupMarker = Marker(this.osmMap)
        pickupMarker.setPosition(pickup)
        pickupMarker.setIcon(resources.getDrawable(R.drawable.ic_pickup, null))
        // A null info window means tapping a marker opens no bubble.
        pickupMarker.infoWindow = null


        this.osmMap?.overlays?.add(pickupMarker)

        // Add destination marker
        val destinationMarker = Marker(this.osmMap)
        destinationMarker.setPosition(destination)
        destinationMarker.setIcon(resources.getDrawable(R.drawable.ic_destination, null))
        destinationMarker.infoWindow = null
        this.osmMap?.overlays?.add(destinationMarker)

        // Fetch route data using OpenRouteService API
        val route = getURL(pickup, destination)
            // lifecycleScope cancels the request when the activity is destroyed. The download runs
            // on the IO dispatcher and the code after withContext runs back on the main thread,
            // where views can be touched.
            lifecycleScope.launch {
            try {

                    val responseText = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    val url = java.net.URL(route)

                    val response = url.readBytes()
                    String(response)
                }

                // A wrong JSON shape fails a cast here or below and is caught by the catch at the
                // end.
                val json = Parser.default().parse(StringBuilder(responseText)) as JsonObject
                val features = json.get("features") as JsonArray<*>?

                if (!features.isNullOrEmpty()) {
                    // Only the first route feature is used.
                    val feature = features[0] as JsonObject
                    val geometry = feature.get("geometry") as JsonObject?
                    val coordinates = geometry?.get("coordinates") as JsonArray<*>?

                    if (!coordinates.isNullOrEmpty()) {
                        val line = Polyline()
                        line.isGeodesic = true
                        line.outlinePaint.setColor(Color.GREEN)
                        line.isGeodesic = true
                        line.outlinePaint.setStrokeWidth(10f)
                        // GeoJSON points are [longitude, latitude], so they are swapped; [110.37,
                        // -7.79] becomes GeoPoint(-7.79, 110.37).
                        val geoPoints = coordinates.map {
                            val coord = it as JsonArray<*>? // Explicit casting
                            GeoPoint(
                                (coord!![1] as Number).toDouble(), // Latitude
                                (coord[0] as Number).toDouble()    // Longitude
                            )
                        }
                        line.setPoints(geoPoints)

                        this@CarActivity.osmMap?.overlays?.add(line)
                        this@CarActivity.osmMap?.invalidate()

                        // Adjust map bounds to fit the route
                        val boundingBox = BoundingBox.fromGeoPoints(geoPoints)
                        this@CarActivity.osmMap?.zoomToBoundingBox(boundingBox, true)

                        // Display distance, duration and price on the UI
                        val properties = feature.get("properties") as JsonObject?
                        val segments = properties?.get("segments") as JsonArray<*>?
                        if (!segments.isNullOrEmpty()) {
                            val segment = segments[0] as JsonObject
                            val distanceMeters = segment.get("distance") as Double? ?: 0.0
                            val durationSeconds = segment.get("duration") as Double? ?: 0.0


                            // Both values are truncated by integer conversion, so 2750 m gives "2
                            // km" and 330 s gives "5 min".
                            val distance = ((distanceMeters / 1000).toInt()).toString()  + " km"
                            val duration = (((durationSeconds / 60).toInt()).toString() + " min")
                            // This local shadows the rate field. With rate 2.0, 2750 m and basic
                            // 5000, the fare is 2.0 × 2750 + 5000 = 10500.0.
                            val price = (price * distanceMeters + basic_price)

                            findViewById<TextView>(R.id.tvPrice).text =
                                if (AppConstant.DECIMAL.decimalData == "No Decimal"){
                                    // Rounds to a whole number and turns comma grouping into dots,
                                    // so 10500.0 shows as "10.500" after the currency text.
                                    AppConstant.CURRENCY.currencyData + DecimalFormat("#,###,###").format(price).replace(",",".")
                                }else{
                                    AppConstant.CURRENCY.currencyData + price
                                }

                            // When the route is longer than max metres, a toast is shown and the
                            // next button is hidden, which blocks going on to the order.
                            if (distanceMeters > max) {
                                toast(this@CarActivity, getString(R.string.max_distance))
                                findViewById<Button>(R.id.btn_next).visibility = View.GONE

                            }else{
                                findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                            }
                            // The unformatted double is stored for the presenter, not the text
                            // shown to the user.
                            findViewById<TextView>(R.id.et_price).setText(price.toString())

                            findViewById<TextView>(R.id.et_distance).setText(distance)
                            findViewById<TextView>(R.id.et_distancemeter).setText(distanceMeters.toString())
                            findViewById<TextView>(R.id.et_duration).setText(duration)

                            findViewById<TextView>(R.id.et_locpick).setText(pickup.toString())
                            findViewById<TextView>(R.id.et_locdes).setText(destination.toString())

                            findViewById<TextView>(R.id.tvDistance).text = distance // Displayed distance
                            findViewById<LinearLayout>(R.id.infoPanel).visibility =
                                View.VISIBLE // Show panel
                        }
                    }
                } else {
                    // Only an absent or empty features array is logged. Missing coordinates or
                    // segments skip the updates without a log.
                    Log.e("ORS Error", "No routes found")
                }
            } catch (e: Exception) {
                // A network or parse failure leaves the map, fields and next button as they were.
                Log.e("ORS Error", "Error in fetching or parsing data", e)
            }
            }
    }


    /**
     * Detaches the map, drops all handler callbacks and lets the presenter release its work.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }


    /**
     * Session, maintenance and update codes each go to their own screen; any other code shows the
     * error text, if there is one.
     */
    override fun showMessage(code: Int, error: String?) {
        hideLoadingDialog()

        if (code == RestException.CODE_USER_NOT_FOUND){
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE){
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP){
            openUpdateActivity()
        } else{
            error?.let { toast(this, it) }
        }
    }

    /**
     * Stores the rates before drawing the route, because addMarkerAndRoute reads price,
     * basic_price and max.
     */
    override fun setPrice(basic_price: Double, price: Double, code: String, max: Int ) {
        this.basic_price = basic_price
        this.price = price
        area = code

        this.max = max

        var pickupLat = intent.getStringExtra("locationpointa1")
        var pickupLng = intent.getStringExtra("locationpointa2")

        var destinationLat = intent.getStringExtra("locationpointb1")
        var destinationLng = intent.getStringExtra("locationpointb2")
        addMarkerAndRoute(GeoPoint(pickupLat?.toDouble()!!, pickupLng?.toDouble()!!), GeoPoint(destinationLat?.toDouble()!!, destinationLng?.toDouble()!!))

    }

}
