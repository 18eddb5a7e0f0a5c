/*
 * Shows a delivery order screen that draws the pickup and destination on an osmdroid map, fetches
 * a driving route, and prices the trip before the order is placed. Setup loads the osmdroid
 * configuration and fills the address views from intent extras. Once setPrice receives the rate,
 * addMarkerAndRoute fetches the route, draws it and writes distance, duration and price into text
 * views. onNextClick reads those views back and passes them to the presenter. The presenter then
 * answers through openOrder, showMessage or openSuccessPage, and the order dialog reports back
 * through onSend and onVoucherSend.
 */
package id.garnotor.android.feature.book.send.send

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
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.google.android.gms.maps.model.LatLng
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.feature.dialog.DetailSendDialog
import id.garnotor.android.models.book.Book
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import java.net.URL
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

class SendActivity : BaseActivity<SendPresenter, SendContract.View>(), SendContract.View, DetailSendDialog.Listener {

    /**
     * A single dialog instance is reused for every order, so openOrder checks whether it is
     * already showing before showing it again.
     */
    private val bookDialog = DetailSendDialog.newInstance()
    /**
     * Rate per meter: addMarkerAndRoute multiplies it by the route distance in meters and then
     * adds basic_price.
     */
    private var price: Double = 0.0
    private var basic_price: Double = 0.0
    private var area: String = "ID"
    /**
     * Distance limit that the route length in meters is checked against; setPrice overwrites the
     * default of 5.
     */
    private var max: Int = 5
    private var myRunnable: Runnable? = null
    private var osmMap: MapView? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity;
     * onDestroy clears all its pending callbacks.
     */
    private var handler: Handler = Handler()

    /**
     * Builds the routing request with each point written longitude first, so a point at latitude
     * -7.8 and longitude 110.4 becomes "110.4,-7.8".
     */
    private fun getURL(p1: GeoPoint, p2: GeoPoint): String {
        val startCord = "${p1.longitude},${p1.latitude}"
        val endCord = "${p2.longitude},${p2.latitude}"
        return "${BuildConfig.ROUTES_URL}v2/directions/driving-car?api_key=YOUR_ORS_API_KEY&start=$startCord&end=$endCord"
    }

    /**
     * Sets the map's initial zoom and center, which hold until a route is drawn, and copies the
     * intent's names and addresses into the views.
     */
    private fun renderView() {
        osmMap = findViewById(R.id.maps)
        osmMap?.setMultiTouchControls(true)
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        osmMap?.controller?.setZoom(15.0)
        osmMap?.controller?.setCenter(GeoPoint(-7.797068, 110.370529))
        val locationATxt = intent.getStringExtra("locationtexta")
        val locationBTxt = intent.getStringExtra("locationtextb")
        val nameATxt = intent.getStringExtra("namea")
        val nameBTxt = intent.getStringExtra("nameb")
        // Each address fills two views; et_pickup and et_dest are the ones onNextClick reads back
        // when building the order.
        findViewById<TextView>(R.id.et_destination).text = locationBTxt
        findViewById<TextView>(R.id.et_pickups).text = locationATxt
        findViewById<TextView>(R.id.et_pickup).text = locationATxt
        findViewById<TextView>(R.id.et_namedest).text = nameBTxt
        findViewById<TextView>(R.id.et_namepickup).text = nameATxt
        findViewById<TextView>(R.id.et_dest).text = locationBTxt
        Log.d("name_goods", intent.getStringExtra("name_goods").toString())
        findViewById<Button>(R.id.btn_next).setOnClickListener { onNextClick(this, it) }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The action bar is reconfigured on every onResume, so the title and home button
            // survive a return to this screen.
            elevation = 0f
            title = getString(R.string.btn_send)
            elevation = 0f
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun addMarkerAndRoute(pickup: GeoPoint, destination: GeoPoint) {
        osmMap?.overlays?.clear()

        val pickupMarker = Marker(osmMap).apply {
            setPosition(pickup)
            setIcon(resources.getDrawable(R.drawable.ic_pickup, null))  // Set pickup marker icon
            // With no info window, tapping a marker opens no popup.
            infoWindow = null
        }
        osmMap?.overlays?.add(pickupMarker)
        val destinationMarker = Marker(osmMap).apply {
            setPosition(destination)
            setIcon(resources.getDrawable(R.drawable.ic_destination, null))  // Set destination marker icon
            infoWindow = null
        }
        osmMap?.overlays?.add(destinationMarker)
        val link = getURL(pickup, destination)
        // lifecycleScope cancels the request when the activity is destroyed; only the download
        // runs on the IO dispatcher, so the view updates below run on the main thread.
        lifecycleScope.launch {
            try {
                val jsonResponse = withContext(Dispatchers.IO) {
                    URL(link).readText()
                }
                val jsonObject = Parser.default().parse(StringBuilder(jsonResponse)) as JsonObject
                val features = jsonObject["features"] as JsonArray<*>?
                if (features.isNullOrEmpty()) {
                    Log.e("ORS Error", "No routes found")
                    return@launch
                }
                val geometry = (features[0] as JsonObject)["geometry"] as JsonObject?
                val coordinates = geometry?.get("coordinates") as JsonArray<*>?

                if (coordinates.isNullOrEmpty()) {
                    // Without coordinates, no line, price or panel is shown.
                    return@launch
                }
                val line = Polyline().apply {
                    isGeodesic = true
                    outlinePaint.color = Color.GREEN
                    isGeodesic = true
                    outlinePaint.strokeWidth = 10f
                }
                // Each coordinate pair is [longitude, latitude]
                val simplifiedPoints = coordinates
                    .map { GeoPoint(((it as JsonArray<*>)[1] as Number).toDouble(), (it[0] as Number).toDouble()) }
                line.setPoints(simplifiedPoints)
                osmMap?.overlays?.add(line)
                osmMap?.invalidate()
                // Zooming to the box around all route points fits the whole route on screen and
                // replaces the starting center.
                val boundingBox = BoundingBox.fromGeoPoints(simplifiedPoints)
                osmMap?.zoomToBoundingBox(boundingBox, true)
                val properties = (features[0] as JsonObject)["properties"] as JsonObject?
                val segments = properties?.get("segments") as JsonArray<*>?
                if (segments.isNullOrEmpty()) return@launch

                val distanceMeters = (segments[0] as JsonObject)["distance"] as Double? ?: 0.0
                // Integer conversion cuts off the fraction, so 12,345 m shows as "12 km" and any
                // route under 1,000 m shows as "0 km".
                val distanceKm = (distanceMeters / 1000).toInt()
                val formattedDistance = "$distanceKm km"

                val durationSeconds = (segments[0] as JsonObject)["duration"] as Double? ?: 0.0
                // Truncates the same way, so 1,530 s shows as "25 min".
                val durationMinutes = (durationSeconds / 60).toInt()
                val formattedDuration = "$durationMinutes min"
                // For a rate of 2.0 and a 1,000 m route this gives 2,000 plus basic_price.
                val totalPrice = (price * distanceMeters) + basic_price
                    findViewById<TextView>(R.id.tvPrice).text = if (AppConstant.DECIMAL.decimalData == "No Decimal") {
                        // This pattern has no decimal places and rounds to a whole number; where
                        // the locale groups with commas, 1,234,567.8 becomes "1.234.568" after the
                        // replace.
                        val formattedPrice = DecimalFormat("#,###,###").format(totalPrice)
                        AppConstant.CURRENCY.currencyData + formattedPrice.replace(",", ".")
                    } else {
                        AppConstant.CURRENCY.currencyData + totalPrice
                    }
                // The next button is shown only when the route, in meters, is no longer than max.
                if (distanceMeters> max) {
                    toast(this@SendActivity, this@SendActivity, getString(R.string.max_distance))
                    findViewById<Button>(R.id.btn_next).visibility = View.GONE
                } else {
                    findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                }
                // These views hold the raw values that onNextClick sends to the presenter: the
                // unformatted price, the distance in meters, and the text form of both points.
                findViewById<TextView>(R.id.et_price).text = "$totalPrice"
                findViewById<TextView>(R.id.et_distance).text = formattedDistance
                findViewById<TextView>(R.id.et_distancemeter).text = "$distanceMeters"
                findViewById<TextView>(R.id.et_duration).text = formattedDuration
                findViewById<TextView>(R.id.et_locpick).text = "$pickup"
                findViewById<TextView>(R.id.et_locdes).text = "$destination"
                findViewById<TextView>(R.id.tvDistance).text = formattedDistance
                findViewById<LinearLayout>(R.id.infoPanel).visibility = View.VISIBLE
            } catch (e: Exception) {
                Log.e("ORS Error", "Error in fetching or parsing data", e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the map releases its tile and overlay resources; callbacks are removed from
        // the handler before the presenter is torn down.
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes the screen, but the call still falls through to the superclass
        // result.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String, payment: String) {
        // The loading dialog shown here is hidden again by openOrder or showMessage when the
        // presenter answers.
        showLoadingDialog()
        presenter?.onOrder(totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter,price,type,receiver,phonereceiver,nameweigth,goods,fee,latitude, longitude,discount, payment)
    }

    override fun onVoucherSend(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: Editable) {
        // The voucher is turned into a plain string here, and unlike onSend no loading dialog is
        // shown.
        presenter?.checkVoucher(totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter,price,type,receiver,phonereceiver,nameweigth,goods,fee,latitude, longitude, voucher.toString())
    }

    override fun onFinishSend(no_invoice: String) {

    }

    override fun onConfirmSend(no_invoice: String) {

    }

    override fun setLocation(latlong: LatLng) {

    }

    override fun openOrder(title: String, list: List<Book>, book: Book?) {
        hideLoadingDialog()
        // Showing the dialog only when it has no dialog yet or is hidden keeps the shared instance
        // from being shown twice.
        if (bookDialog.dialog == null || !bookDialog.dialog!!.isShowing) {
            bookDialog.setData(title, 1, list, book)
            bookDialog.show(supportFragmentManager, "book")
        }
    }

    override fun openSuccessPage(id: String) {
        // The same id goes into both "data" and "id", and "main" is set to true for the detail
        // screen.
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER)
        intent.putExtra("data", id)
        intent.putExtra("id", id)
        intent.putExtra("main", true)
        startActivity(intent)
    }

    /**
     * Stores the pricing values from the presenter and starts the route lookup; all four
     * coordinate extras must be present and numeric, or this throws before any request is made.
     */
    override fun setPrice(price: Double, code: String, max: Int) {
        this.price = price
        this.area = code
        this.max = max
        val latitude1 = intent.getStringExtra("locationpointa1")
        val longitude1 = intent.getStringExtra("locationpointa2")
        val latitude2 = intent.getStringExtra("locationpointb1")
        val longitude2 = intent.getStringExtra("locationpointb2")

        // The extras ending in 1 hold latitude and those ending in 2 hold longitude, matching
        // GeoPoint's latitude-then-longitude order.
        val pickupLocation = GeoPoint(latitude1!!.toDouble(), longitude1!!.toDouble())
        val destinationLocation = GeoPoint(latitude2!!.toDouble(), longitude2!!.toDouble())
        addMarkerAndRoute(pickupLocation, destinationLocation)
    }
    companion object {
        /**
         * Collects the order from the views that addMarkerAndRoute filled, so before the route
         * loads those fields keep their layout defaults.
         */
        fun onNextClick(activity: SendActivity, view: View) {
            activity.showLoadingDialog()
            val et_namepickup = activity.findViewById<TextView>(R.id.et_namepickup).text.toString()
            val et_namedest = activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val et_pickup = activity.findViewById<TextView>(R.id.et_pickup).text.toString()
            val et_dest = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            val et_duration = activity.findViewById<TextView>(R.id.et_duration).text.toString()
            val et_distance = activity.findViewById<TextView>(R.id.et_distance).text.toString()
            val et_totaldriver = activity.findViewById<TextView>(R.id.et_totaldriver).text.toString()
            val et_distancemeter = activity.findViewById<TextView>(R.id.et_distancemeter).text.toString()
            val et_price = activity.findViewById<TextView>(R.id.et_price).text.toString()
            // Despite the names, et_lat holds the pickup point's text form and et_lng holds the
            // destination's.
            val et_lat = activity.findViewById<TextView>(R.id.et_locpick).text.toString()
            val et_lng = activity.findViewById<TextView>(R.id.et_locdes).text.toString()
            val receiver = activity.intent.getStringExtra("receiver")
            val phonereceiver = activity.intent.getStringExtra("phonereceiver")
            val name_goods = activity.intent.getStringExtra("name_goods")
            val name_weigth = activity.intent.getStringExtra("name_weigth")
            val fee = activity.intent.getStringExtra("fee")
            // The order type is always "send"; the receiver, goods, weight and fee extras must all
            // be present, or the non-null assertions throw.
            activity.presenter?.onNext(et_totaldriver, et_namepickup, et_namedest, et_pickup, et_dest, et_duration, et_distance, et_distancemeter,et_price,"send",receiver!!,phonereceiver!!,name_goods!!,name_weigth!!,fee!!,et_lat, et_lng)
        }
    }

    override fun startingUpActivity(bundle: Bundle?) {
        // The osmdroid configuration is loaded from a private preferences store, and the user
        // agent is set before renderView configures the map and the presenter starts.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = "id.garnotor.android"
        renderView()
        presenter?.onViewCreated()
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // The loading dialog is always hidden first; special codes open the login, maintenance or
        // update screen, and otherwise any non-null message is shown as a toast.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (message != null) {
            toast(this, this, message)
        }
    }

    override fun createPresenter(): SendPresenter = SendPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_maps_new
}
