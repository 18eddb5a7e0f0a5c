/*
 * Shows one order's detail screen: an osmdroid map with two markers and a road route, the order's
 * text fields, call and chat buttons, and error, vendor, finish and content panels that are
 * switched on and off. startingUpActivity loads the osmdroid configuration, renderView binds the
 * map and buttons and starts a ten-second poll, and the presenter then calls back into setData,
 * addMarker, showMessage and the open* methods. addMarker stores the chosen points, titles and
 * destination text in fields that drawRoute and openTrackPage later read, so the map and the
 * directions link follow the latest addMarker call. The companion click handlers read back the
 * text that setData and drawRoute wrote into views, so what they send is whatever those methods
 * last displayed. Dialog callbacks are passed on to the presenter.
 */
package id.garnotor.android.feature.book.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.garnotor.android.utils.CoroutineLauncher
import id.garnotor.android.feature.chat.detail.DetailActivity as ChatDetailActivity
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.dialog.DetailBookDialog
import id.garnotor.android.feature.dialog.DetailFoodDialog
import id.garnotor.android.feature.dialog.DetailSendDialog
import id.garnotor.android.feature.transaction.success.SuccessActivity
import id.garnotor.android.models.book.Book
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.glide.GlideApp

import java.net.URL
import java.text.DecimalFormat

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

import pl.droidsonroids.gif.GifImageView

class DetailActivity : BaseActivity<DetailPresenter, DetailContract.View>(),
    DetailContract.View, DetailBookDialog.Listener, DetailSendDialog.Listener, DetailFoodDialog.Listener {

    internal lateinit var date: String
    var locationLatLng: GeoPoint? = null
    private var myRunnable: Runnable? = null
    /**
     * Assigned in renderView; every use goes through ?. so map calls made before that, or when the
     * layout lookup returns null, do nothing.
     */
    private var osmMap: MapView? = null
    var pickUpLatLng: GeoPoint? = null
    internal lateinit var title: String
    /**
     * One dialog instance of each kind is created with the activity and reused by every open*
     * call; the isShowing checks there keep a visible instance from being shown a second time.
     */
    private val bookDialog = DetailBookDialog.newInstance()
    private val sendDialog = DetailSendDialog.newInstance()
    private val foodDialog = DetailFoodDialog.newInstance()




    /**
     * originPoint and targetPoint hold the current origin and second point. addMarker overwrites them for
     * every status except the two that return early.
     */
    private var originPoint = GeoPoint(-7.797068, 110.370529)
    private var targetPoint = GeoPoint(3.926264, 108.377685)
    /**
     * Starts as a latitude, longitude pair in text form; addMarker replaces it with
     * locationDestination on every call, even for the statuses that return early, and
     * openTrackPage puts it into the maps link as is.
     */
    private var locationDes = "-7.7460711, 110.4125726"
    /**
     * Created while the activity is constructed, on the main thread, so the polling runnable
     * posted in renderView runs there and may touch views.
     */
    private var handler: Handler = Handler()

    /**
     * Request code passed with the chat screen launch in onChat.
     */
    private val CODE_OPEN_TRACK = 1002

    /**
     * Fetches a driving route between the two points and draws it over the markers. The coroutine
     * is tied to the activity lifecycle and is cancelled on destroy; only the download runs on
     * Dispatchers.IO, while parsing and view updates run on the main thread. Any exception from
     * the network, the JSON parser or a cast is caught and logged, leaving the markers in place
     * and the duration text unchanged.
     */
    private fun drawRoute(from: GeoPoint, to: GeoPoint) {
        // Create the request URL
        val url = getURL(from, to)

        lifecycleScope.launch {
            try {
                // Send the HTTP GET request asynchronously
                val resultString = withContext(Dispatchers.IO) {
                    // Blocking read of the whole body as text; an HTTP error status makes the read
                    // throw, which ends in the catch below.
                    URL(url).readText()
                }

                // Parse the response as JSON
                val jsonObject = Parser.default().parse(StringBuilder(resultString)) as JsonObject

                // Retrieve the routes array from the JSON object
                val routesArray = jsonObject["features"] as JsonArray<*>?
                if (routesArray != null && routesArray.isNotEmpty()) {
                    // Only the first feature is used; any others in the response are ignored.
                    val mainRoute = routesArray[0] as JsonObject

                    // Get the geometry object
                    val geometryObject = mainRoute["geometry"] as JsonObject?
                    // Retrieve the coordinates array
                    val coordinatesArray = geometryObject?.get("coordinates") as JsonArray<*>?
                    if (coordinatesArray != null && coordinatesArray.isNotEmpty()) {
                        // A new polyline is added on each call; older ones disappear only because
                        // addMarker clears all overlays before calling here.
                        val polyline = Polyline().apply {
                            outlinePaint.color = Color.GREEN
                            outlinePaint.strokeWidth = 10f
                        }

                        // Add the coordinates to the polyline
                        val geoPoints = coordinatesArray.map {
                            val coordinate = it as JsonArray<*>
                            // Each coordinate is [longitude, latitude], so index 1 becomes the
                            // latitude and index 0 the longitude, e.g. [110.37, -7.79] gives
                            // GeoPoint(-7.79, 110.37). Casting to Number accepts both integer and
                            // decimal JSON values.
                            GeoPoint((coordinate[1] as Number).toDouble(), (coordinate[0] as Number).toDouble())
                        }
                        polyline.setPoints(geoPoints)

                        // Add the polyline to the map
                        osmMap?.overlays?.add(polyline)
                        // Forces a redraw so the new overlay appears without waiting for the next
                        // map gesture.
                        osmMap?.invalidate()

                        // Move the camera to fit the bounds of the polyline
                        val bounds = BoundingBox.fromGeoPoints(geoPoints)
                        // Fits the view to all route points without animation; this replaces the
                        // centring on originPoint done in addMarker.
                        osmMap?.zoomToBoundingBox(bounds, false)

                        // Retrieve the duration of the route
                        val propertiesObject = mainRoute["properties"] as JsonObject?
                        val segmentsArray = propertiesObject?.get("segments") as JsonArray<*>?
                        if (segmentsArray != null && segmentsArray.isNotEmpty()) {
                            // The first segment's duration is in seconds and is truncated to whole
                            // minutes, e.g. 754.3 / 60 = 12.57, shown as "12 min"; a missing value
                            // counts as 0 and shows "0 min".
                            val duration = (segmentsArray[0] as JsonObject)["duration"] as Double?
                            val durationInMinutes = ((duration ?: 0.0) / 60).toInt()

                            val timeText = findViewById<TextView>(R.id.et_duration)
                            // This text is later read back by submitNextOrder and submitNextSend
                            // as the duration field.
                            timeText.text = "$durationInMinutes min"
                        }
                    }
                } else {
                    // Reached only when features is missing or empty; an empty coordinates or
                    // segments array skips its step without logging.
                    Log.e("ORS Error", "No routes found")
                }
            } catch (e: Exception) {
                Log.e("ORS Error", "Error in fetching or parsing route data", e)
            }
        }
    }

    /**
     * Builds the GET URL from BuildConfig.ROUTES_URL, which is joined directly to "v2/directions/"
     * and so must end with a slash.
     */
    private fun getURL(from: GeoPoint, to: GeoPoint): String {
        val originLatitude = from.latitude.toString()
        val originLongitude = from.longitude.toString()
        val destinationLatitude = to.latitude.toString()
        val destinationLongitude = to.longitude.toString()

        // Build the request URL with all the required parameters
        val urlBuilder = StringBuilder()
        // Coordinates are written with Double.toString, as longitude then latitude (ORS order).
        urlBuilder.append(BuildConfig.ROUTES_URL + "v2/directions/")
            .append("driving-car") // The transportation mode, you can change it if needed
            .append("?api_key=")
            .append("YOUR_ORS_API_KEY") // Replace with your actual ORS API key
            .append("&start=")
            .append("$originLongitude,$originLatitude")
            .append("&end=")
            .append("$destinationLongitude,$destinationLatitude")

        // Example: from (-7.797068, 110.370529) to (3.926264, 108.377685) gives
        // start=110.370529,-7.797068 and end=108.377685,3.926264.
        return urlBuilder.toString()
    }


    /**
     * Binds the map and buttons and starts the poll; called once from startingUpActivity before
     * the presenter starts.
     */
    private fun renderView() {
        // A player held in CoroutineLauncher is stopped, released and the field set to null, so it
        // stops when this screen opens and no released player is left behind for later use.
        val mediaPlayer = CoroutineLauncher.mediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.stop()
            mediaPlayer.release()
            CoroutineLauncher.mediaPlayer = null
        }

        // The runnable is a local object, so onDestroy can cancel it only through
        // removeCallbacksAndMessages(null).
        val runnable = object : Runnable {
            override fun run() {
                reloadData()
                // Reposting itself from run keeps the loop going, each pass calling reloadData.
                handler.postDelayed(this, 10000) // Run every 10 seconds
            }
        }
        // Posted with a delay, so the first reload happens 10 s after renderView, then every 10 s
        // until the handler is cleared.
        handler.postDelayed(runnable, 10000)

        // The map is centered on originPoint's starting value until the first addMarker sets real
        // points.
        osmMap = findViewById<View>(R.id.maps) as MapView?
        osmMap?.setTileSource(TileSourceFactory.MAPNIK)
        osmMap?.setMultiTouchControls(true)
        // Initial street-level zoom; drawRoute later zooms to the route bounds.
        osmMap?.controller?.setZoom(17.0)
        osmMap?.controller?.setCenter(originPoint)
        // Each listener calls a companion function with this activity, which reads the current
        // view text at click time.
        val btnNext = findViewById<Button>(R.id.btn_next)
        btnNext.setOnClickListener { v: View? -> submitNextOrder(this, v) }
        val btnNextsend = findViewById<Button>(R.id.btn_nextsend)
        btnNextsend.setOnClickListener { v: View? -> submitNextSend(this, v) }
        val btnChat = findViewById<ImageView>(R.id.btn_chat)
        btnChat.setOnClickListener { v: View? -> chatDriver(this, v) }
        val btnChatUser = findViewById<ImageView>(R.id.btn_chatuser)
        btnChatUser.setOnClickListener { v: View? -> chatUser(this, v) }
        val btnCall = findViewById<ImageView>(R.id.btn_call)
        btnCall.setOnClickListener { v: View? -> callDriver(this, v) }
        val btnCallUser = findViewById<ImageView>(R.id.btn_calluser)
        btnCallUser.setOnClickListener { v: View? -> callUser(this, v) }
        val btnMap = findViewById<LinearLayout>(R.id.btn_map)
        btnMap.setOnClickListener { v: View? -> onTrackClick(this, v) }
    }

    /**
     * Runs on every onResume, so the up arrow, flat elevation and title are set again after
     * returning from another screen; nothing happens if the theme gives no action bar.
     */
    private fun setupToolbar() {
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.elevation = 0f
            actionBar.title = this.getString(R.string.menu_detail_transaction)
        }
    }

    /**
     * Presenter callback with the driver, pickup and destination points and the order status;
     * rebuilds the map overlays and, for most statuses, the route.
     */
    @SuppressLint("PotentialBehaviorOverride", "SetTextI18n")
    override fun addMarker(
        driver: GeoPoint,
        locpick: GeoPoint,
        locdes: GeoPoint,
        plate: String,
        plateLabel: String,
        status: String,
        type: String,
        locationDestination: String
    ) {
        // Clearing first removes the previous markers and polyline so repeated polling calls do
        // not pile up overlays; for "new order" and "search driver" the map stays empty because
        // those branches return right after.
        osmMap?.overlays?.clear()
        locationDes = locationDestination

        // The status picks the two points shown. originPoint is the origin marker, drawn with the rider
        // icon and titled originTitle. targetPoint is the second marker, titled targetTitle. The route runs from
        // originPoint to targetPoint.
        when (status) {
            "new order" -> {
                // "new order" shows only the vendor panel and leaves the map without markers or
                // route.
                val ll_ve = findViewById<LinearLayout>(R.id.ll_vendor)
                ll_ve.visibility = View.VISIBLE
                val lh = findViewById<LinearLayout>(R.id.ll_finish)
                lh.visibility = View.GONE
                val rh = findViewById<LinearLayout>(R.id.ll_error)
                rh.visibility = View.GONE
                val fc = findViewById<LinearLayout>(R.id.ll_content)
                fc.visibility = View.GONE
                val il = findViewById<LinearLayout>(R.id.infoPanel)
                il.visibility = View.GONE
                return
            }
            "search driver" -> {
                val lh = findViewById<LinearLayout>(R.id.ll_error)
                lh.visibility = View.VISIBLE
                // Any type other than "car", including an empty one, shows the ride animation.
                if (type == "car") {
                    val err = findViewById<GifImageView>(R.id.ll_car)
                    err.visibility = View.VISIBLE
                    val rr = findViewById<GifImageView>(R.id.ll_ride)
                    rr.visibility = View.GONE
                } else {
                    val err = findViewById<GifImageView>(R.id.ll_ride)
                    err.visibility = View.VISIBLE
                    val rr = findViewById<GifImageView>(R.id.ll_car)
                    rr.visibility = View.GONE
                }
                val ll_ve = findViewById<LinearLayout>(R.id.ll_vendor)
                ll_ve.visibility = View.GONE
                val lf = findViewById<LinearLayout>(R.id.ll_finish)
                lf.visibility = View.GONE
                val fc = findViewById<LinearLayout>(R.id.ll_content)
                fc.visibility = View.GONE
                val il = findViewById<LinearLayout>(R.id.infoPanel)
                il.visibility = View.GONE
                return
            }
            "finish" -> {
                // "finish" is the only drawing status that also switches panels: it shows the
                // finish panel, hides the rest, then draws pickup to destination.
                run {
                    val lf = findViewById<LinearLayout>(R.id.ll_finish)
                    lf.visibility = View.VISIBLE
                    val ll_ve = findViewById<LinearLayout>(R.id.ll_vendor)
                    ll_ve.visibility = View.GONE
                    val lh = findViewById<LinearLayout>(R.id.ll_error)
                    lh.visibility = View.GONE
                    val fc = findViewById<LinearLayout>(R.id.ll_content)
                    fc.visibility = View.GONE
                    val il = findViewById<LinearLayout>(R.id.infoPanel)
                    il.visibility = View.GONE
                    originPoint = locpick
                    targetPoint = locdes
                    targetTitle = getString(R.string.lbl_destinastion_location)
                    originTitle = getString(R.string.lbl_driver_location)
                }
            }
            "in pickup" -> {
                // "in pickup" routes from the driver's position to the pickup; panel visibility
                // stays as setData or showMessage last left it.
                run {
                    originPoint = driver
                    targetPoint = locpick
                    targetTitle = getString(R.string.lbl_pickup_location)
                    originTitle = getString(R.string.lbl_driver_location)
                }
            }
            "on the way" -> {
                run {
                    originPoint = driver
                    targetPoint = locdes
                    targetTitle = getString(R.string.lbl_destinastion_location)
                    originTitle = getString(R.string.lbl_driver_location)
                }
            }
            "process" -> {
                // "process" starts at the pickup point titled with the store label and ends at the
                // destination titled as the delivery location.
                run {
                    originPoint = locpick
                    targetPoint = locdes
                    targetTitle = getString(R.string.lbl_delivery_location)
                    originTitle = getString(R.string.store)
                }
            }
            else -> {
                // Any other status, including an unknown one, routes pickup to destination with
                // the driver and destination titles.
                run {
                    originPoint = locpick
                    targetPoint = locdes
                    targetTitle = getString(R.string.lbl_destinastion_location)
                    originTitle = getString(R.string.lbl_driver_location)
                }
            }
        }
        // Centring is immediate; drawRoute later refits the view if its request succeeds.
        osmMap?.controller?.setCenter(originPoint)
        val marker = Marker(osmMap)
        marker.setPosition(originPoint)
        marker.title = originTitle
        marker.snippet = plateLabel
        // getDrawable with a null theme loads the plain resource; the origin gets the ride icon
        // and the second marker the destination icon.
        marker.icon = resources.getDrawable(R.drawable.ic_ridelitle, null)
        osmMap?.overlays?.add(marker)

        val marker2 = Marker(osmMap)
        marker2.setPosition(targetPoint)
        marker2.title = targetTitle
        marker2.icon = resources.getDrawable(R.drawable.ic_destination, null)
        osmMap?.overlays?.add(marker2)

        // Starts the asynchronous route fetch; this method returns before the polyline appears.
        drawRoute(originPoint, targetPoint)
    }

    /**
     * These titles are set in addMarker before the markers are built. targetTitle goes on the second
     * marker and originTitle on the first.
     */
    internal var targetTitle = ""
    internal var originTitle = ""

    /**
     * Reads the order id from the launch Intent; the !! throws if the activity was started without
     * an "id" extra, so every launcher must supply it.
     */
    override fun getId(): String {
        return intent.getStringExtra("id")!!  // Get ID from Intent
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    override fun onCall(phone: String) {
        val dial = Intent(Intent.ACTION_DIAL)
        dial.data = Uri.parse("tel:$phone")
        startActivity(dial)
    }

    /**
     * name is put under both "data" and "name"; images is the URL text that setData stored in
     * et_imgtext or et_imgtextuser.
     */
    override fun onChat(phone: String, name: String, no_invoice: String, images: String) {
        val ch = Intent(this, ChatDetailActivity::class.java)
        ch.putExtra("data", name)
        ch.putExtra("phone", phone)
        ch.putExtra("name", name)
        ch.putExtra("no_invoice", no_invoice)
        ch.putExtra("img", images)
        startActivityForResult(ch, CODE_OPEN_TRACK)
    }

    /**
     * Detaching lets osmdroid release the map; removeCallbacksAndMessages(null) drops every
     * pending post on the handler, which is what stops the 10-second poll started in renderView.
     */
    override fun onDestroy() {
        super.onDestroy()
        osmMap?.onDetach()
        handler.removeCallbacksAndMessages(null)
        myRunnable?.let { handler.removeCallbacks(it) }
        getPresenter()?.onDestroy()
    }

    /**
     * The up arrow restarts the main activity, as the back button does; super is still called.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            restartMainActivity()
        }
        return super.onOptionsItemSelected(item)
    }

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
        discount: String,
        payment: String
    ) {
        // Shows the loading dialog before the presenter call; openOrder, openSend, openFood and
        // showMessage hide it again when the result arrives.
        showLoadingDialog()
        getPresenter()?.onOrder(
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
            discount
        )
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onSend(
        totaldriver: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        receiver: String,
        phonereceiver: String,
        nameweigth: String,
        goods: String,
        fee: String,
        latitude: String,
        longitude: String,
        discount: String,
        payment: String
    ) {
        // Same loading pattern as onOrder, with the send-specific fields passed through.
        showLoadingDialog()
        getPresenter()?.onSend(
            totaldriver,
            name_pickup,
            name_dest,
            add_pickup,
            add_dest,
            duration,
            distance,
            distancemeter,
            price,
            type,
            receiver,
            phonereceiver,
            nameweigth,
            goods,
            fee,
            latitude,
            longitude,
            discount
        )
    }

    /**
     * Ignores the call while the food dialog is visible, since showing an already added
     * DialogFragment a second time would fail.
     */
    override fun openFood(title: String, list: List<Book>, book: Book?) {
        hideLoadingDialog()
        if (foodDialog.dialog != null) {
            if (foodDialog.dialog!!.isShowing) {
                return
            }
        }
        // Data is replaced before show, so the dialog renders the latest title, list and book.
        foodDialog.setData(title, 1, list, book)
        foodDialog.show(supportFragmentManager, "book")
    }

    /**
     * Same guard and refresh as openFood, for the book dialog.
     */
    override fun openOrder(title: String, list: List<Book>, book: Book?) {
        hideLoadingDialog()
        if (bookDialog.dialog != null) {
            if (bookDialog.dialog!!.isShowing) {
                return
            }
        }
        bookDialog.setData(title, 1, list, book)
        bookDialog.show(supportFragmentManager, "book")
    }

    /**
     * Same guard and refresh as openFood, for the send dialog.
     */
    override fun openSend(title: String, list: List<Book>, book: Book?) {
        hideLoadingDialog()
        if (sendDialog.dialog != null) {
            if (sendDialog.dialog!!.isShowing) {
                return
            }
        }
        sendDialog.setData(title, 1, list, book)
        sendDialog.show(supportFragmentManager, "book")
    }

    /**
     * Passes the id under "data" to the success screen; this activity is not finished and stays on
     * the back stack.
     */
    override fun openSuccessPage(id: String) {
        val ch = Intent(this, SuccessActivity::class.java)
        ch.putExtra("data", id)
        startActivity(ch)
    }

    override fun openTrackPage() {
        val uri = String.format("http://maps.google.com/maps?daddr=%s", locationDes)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage("com.google.android.apps.maps")
        startActivity(intent)
    }

    /**
     * Called by the polling runnable every 10 seconds; asks the presenter for fresh marker data
     * and the device token.
     */
    override fun reloadData() {
        getPresenter()?.getMarkers()
        getPresenter()?.getDeviceToken()
    }

    /**
     * Fills every order field, picks the price format and button set, and switches to the content
     * layout.
     */
    @SuppressLint("SetTextI18n")
    override fun setData(
        totaldriver: String?,
        name_pickup: String?,
        name_dest: String?,
        pickup: String?,
        dest: String?,
        duration: String?,
        distance: String?,
        distancemeter: String?,
        price: String?,
        type: String?,
        receiver: String?,
        phonereceiver: String?,
        goods: String?,
        weight: String?,
        driver_name: String?,
        phone: String?,
        image: String?,
        image_user: String?,
        plate: String?,
        no_invoice: String?,
        name_user: String?,
        phone_user: String?,
        chat: String?
    ) {
        // Two global settings steer this method: the decimal mode picks the price format and the
        // store type picks which contact block is shown.
        val decimal: String = AppConstant.DECIMAL.getDecimalData()
        val typeData: String = AppConstant.TYPESTORE.getTypeData()
        if (decimal == "No Decimal") {
            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            // In the "No Decimal" mode the price is parsed and grouped, then commas are turned
            // into dots, e.g. "25000" becomes "25,000" and then "25.000"; a null or non-numeric
            // price shows as 0.
            val formatter = DecimalFormat("#,###,###")
            var amount = 0.0
            try {
                amount = price?.toDouble() ?: 0.0
            } catch (e: NumberFormatException) {
            }
            val text =
                AppConstant.CURRENCY.getCurrencyData() + formatter.format(amount)
                    .replace(",", ".")
            tvPrice.text = text
        } else {
            // Otherwise the price text is appended to the currency as received, with no parsing.
            val text = AppConstant.CURRENCY.getCurrencyData() + price
            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            tvPrice.text = text
        }
        // The same distance goes to tvDistance and et_distance; the et_ fields are what the
        // companion submit and chat functions read back later.
        val tvDistance = findViewById<TextView>(R.id.tvDistance)
        tvDistance.text = distance
        val et_namepickup = findViewById<TextView>(R.id.et_namepickup)
        et_namepickup.text = name_pickup
        val et_namedest = findViewById<TextView>(R.id.et_namedest)
        et_namedest.text = name_dest
        val et_pickup = findViewById<TextView>(R.id.et_pickup)
        et_pickup.text = pickup
        val et_dest = findViewById<TextView>(R.id.et_dest)
        et_dest.text = dest
        val et_distance = findViewById<TextView>(R.id.et_distance)
        et_distance.text = distance
        val et_distancemeter = findViewById<TextView>(R.id.et_distancemeter)
        et_distancemeter.text = distancemeter
        val et_price = findViewById<TextView>(R.id.et_price)
        et_price.text = price
        val et_totaldriver = findViewById<TextView>(R.id.et_totaldriver)
        et_totaldriver.text = totaldriver
        val et_type = findViewById<TextView>(R.id.et_type)
        et_type.text = type
        val et_receiver = findViewById<TextView>(R.id.et_receiver)
        et_receiver.text = receiver
        val et_phonereceiver = findViewById<TextView>(R.id.et_phonereceiver)
        et_phonereceiver.text = phonereceiver
        val et_name_goods = findViewById<TextView>(R.id.et_name_goods)
        et_name_goods.text = goods
        val et_name_weigth = findViewById<TextView>(R.id.et_name_weigth)
        et_name_weigth.text = weight
        val et_name_driver = findViewById<TextView>(R.id.et_name_driver)
        et_name_driver.text = driver_name
        val et_nameuser = findViewById<TextView>(R.id.et_nameuser)
        et_nameuser.text = name_user
        val et_phoneuser = findViewById<TextView>(R.id.et_phoneuser)
        et_phoneuser.text = phone_user
        val et_plate = findViewById<TextView>(R.id.et_plate)
        et_plate.text = plate
        val et_phone = findViewById<TextView>(R.id.et_phone)
        et_phone.text = phone
        val et_no_invoice = findViewById<TextView>(R.id.et_no_invoice)
        et_no_invoice.text = no_invoice
        // The image URLs are also kept as EditText text so chatDriver and chatUser can read them
        // when a chat button is tapped.
        val et_img = findViewById<EditText>(R.id.et_imgtext)
        et_img.setText(image)
        val et_img_user = findViewById<EditText>(R.id.et_imgtextuser)
        et_img_user.setText(image_user)
        // Load driver profile image
        GlideApp.with(this)
            .load(image)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photo))
        // Both photos are centre-cropped into circles; the user drawable shows while loading and
        // again if loading fails.
        GlideApp.with(this)
            .load(image_user)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.iv_photouser))

        // These five types show btn_nextsend, which calls submitNextSend; every other type,
        // including null, shows btn_next and submitNextOrder.
        if (type in listOf("health", "food", "mart", "send", "service")) {
            findViewById<Button>(R.id.btn_nextsend).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_next).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_nextsend).visibility = View.GONE
            findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
        }
        // A null chat leaves both badges as they were.
        if (chat != null) {
            // This compares strings, not numbers, so "1", "5" and "12" show the count while "0" or
            // an empty value hide it.
            if (chat >= "1") {
                val cht = findViewById<TextView>(R.id.et_chat)
                cht.visibility = View.VISIBLE
                val chtu = findViewById<TextView>(R.id.et_chatuser)
                chtu.visibility = View.VISIBLE
                cht.text = chat
                chtu.text = chat
            } else {
                val cht = findViewById<TextView>(R.id.et_chat)
                cht.visibility = View.GONE
                val chtu = findViewById<TextView>(R.id.et_chatuser)
                chtu.visibility = View.GONE
                cht.text = "0"
                chtu.text = "0"
            }
        }

        // "user" (a customer) shows lbl_user, which holds the driver's contact, and hides lbl_driver
        // (the customer's contact) and the track button. Any other value shows the reverse.
        if (typeData == "user") {
            val ldr = findViewById<LinearLayout>(R.id.lbl_driver)
            ldr.visibility = View.GONE
            val lds = findViewById<LinearLayout>(R.id.lbl_user)
            lds.visibility = View.VISIBLE
            val trk = findViewById<LinearLayout>(R.id.btn_map)
            trk.visibility = View.GONE
        } else {
            val ldr = findViewById<LinearLayout>(R.id.lbl_driver)
            ldr.visibility = View.VISIBLE
            val lds = findViewById<LinearLayout>(R.id.lbl_user)
            lds.visibility = View.GONE
            val trk = findViewById<LinearLayout>(R.id.btn_map)
            trk.visibility = View.VISIBLE
        }
        // Ends in the content state, the reverse of the panel state showMessage leaves.
        val fl = findViewById<LinearLayout>(R.id.ll_error)
        fl.visibility = View.GONE
        val fa = findViewById<LinearLayout>(R.id.ll_content)
        fa.visibility = View.VISIBLE
        val il = findViewById<LinearLayout>(R.id.infoPanel)
        il.visibility = View.VISIBLE
        val ll_ve = findViewById<LinearLayout>(R.id.ll_vendor)
        ll_ve.visibility = View.GONE
        val lh = findViewById<LinearLayout>(R.id.ll_finish)
        lh.visibility = View.GONE
    }

    /**
     * Three error codes leave the screen; any other code shows the message and the error panel.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            // With a null message no toast appears and the animations and vendor panel keep their
            // state, but the panels below still switch to the error layout.
            message?.let {
                toast(this, it)
                // Matching is on the exact text: "Find Driver" shows the car animation, "Waiting
                // Confirmation" shows the vendor panel with no animation, and any other text shows
                // the ride animation; all three hide the track button.
                if (it == "Find Driver") {
                    val err = findViewById<GifImageView>(R.id.ll_car)
                    err.visibility = View.VISIBLE
                    val rr = findViewById<GifImageView>(R.id.ll_ride)
                    rr.visibility = View.GONE
                    val ll_tr = findViewById<LinearLayout>(R.id.btn_map)
                    ll_tr.visibility = View.GONE
                    val ll_vd = findViewById<LinearLayout>(R.id.ll_vendor)
                    ll_vd.visibility = View.GONE
                } else if (it == "Waiting Confirmation") {
                    val err = findViewById<GifImageView>(R.id.ll_car)
                    err.visibility = View.GONE
                    val err2 = findViewById<GifImageView>(R.id.ll_ride)
                    err2.visibility = View.GONE
                    val ll_tr = findViewById<LinearLayout>(R.id.btn_map)
                    ll_tr.visibility = View.GONE
                    val ll_vd = findViewById<LinearLayout>(R.id.ll_vendor)
                    ll_vd.visibility = View.VISIBLE
                } else {
                    val err = findViewById<GifImageView>(R.id.ll_car)
                    err.visibility = View.GONE
                    val ll_ve = findViewById<LinearLayout>(R.id.ll_vendor)
                    ll_ve.visibility = View.GONE
                    val rrk = findViewById<GifImageView>(R.id.ll_ride)
                    rrk.visibility = View.VISIBLE
                    val ll_tr = findViewById<LinearLayout>(R.id.btn_map)
                    ll_tr.visibility = View.GONE
                }
            }
            val fl = findViewById<LinearLayout>(R.id.ll_error)
            fl.visibility = View.VISIBLE
            val fa = findViewById<LinearLayout>(R.id.ll_content)
            fa.visibility = View.GONE
            val il = findViewById<LinearLayout>(R.id.infoPanel)
            il.visibility = View.GONE
            val lh = findViewById<LinearLayout>(R.id.ll_finish)
            lh.visibility = View.GONE
        }
    }

    /**
     * Order matters: osmdroid's configuration is loaded and its user agent set before renderView
     * sets up the map, so tile requests use them, and the presenter starts last, after the views
     * its callbacks update are bound.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        val config: org.osmdroid.config.IConfigurationProvider = Configuration.getInstance()
        // Loads osmdroid's settings from the private "osmdroid" preferences file.
        val prefs = getSharedPreferences("osmdroid", MODE_PRIVATE)
        config.load(this, prefs)
        // osmdroid sends this user agent with its tile downloads.
        Configuration.getInstance().setUserAgentValue("id.garnotor.android")
        renderView()
        getPresenter()?.onViewCreated()
    }

    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_detail_order
    }

    /**
     * Back calls restartMainActivity instead of the default finish.
     */
    override fun onBackPressed() {
        restartMainActivity()
    }

    /**
     * The confirm callbacks from the book, food and send dialogs all reach the same presenter
     * method with the invoice number.
     */
    override fun onConfirm(no_invoice: String) {
        getPresenter()?.onConfirmation(no_invoice)
    }

    override fun onConfirmFood(no_invoice: String) {
        getPresenter()?.onConfirmation(no_invoice)
    }

    override fun onConfirmSend(no_invoice: String) {
        getPresenter()?.onConfirmation(no_invoice)
    }

    /**
     * Likewise, the three finish callbacks share one presenter method.
     */
    override fun onFinish(no_invoice: String) {
        getPresenter()?.onFinish(no_invoice)
    }

    override fun onFinishFood(no_invoice: String) {
        getPresenter()?.onFinish(no_invoice)
    }

    override fun onFinishSend(no_invoice: String) {
        getPresenter()?.onFinish(no_invoice)
    }

    override fun onFood(
        totaldriver: String,
        id_store: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
        type: String,
        receiver: String,
        phonereceiver: String,
        nameweigth: String,
        goods: String,
        fee: String,
        latitude: String,
        longitude: String,
        discount: String,
        payment: String
    ) {
        // Passes the food dialog's fields, store id included, to the presenter in the same order
        // they arrived.
        getPresenter()?.onFood(
            totaldriver,
            id_store,
            name_pickup,
            name_dest,
            add_pickup,
            add_dest,
            duration,
            distance,
            distancemeter,
            price,
            type,
            receiver,
            phonereceiver,
            nameweigth,
            goods,
            fee,
            latitude,
            longitude,
            discount
        )
    }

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
        voucher: Editable
    ) {
    }

    override fun onVoucherFood(
        totaldriver: String,
        id_store: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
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
    }

    override fun onVoucherSend(
        totaldriver: String,
        name_pickup: String,
        name_dest: String,
        add_pickup: String,
        add_dest: String,
        duration: String,
        distance: String,
        distancemeter: String,
        price: String,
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
    }

    /**
     * Click handlers bound in renderView; each takes the activity explicitly and reads what it
     * needs from views at click time.
     */
    companion object {
        /**
         * Shows the loading dialog and sends the order fields as currently displayed to the
         * presenter's onNext, with empty latitude and longitude and the invoice number last.
         */
        @JvmStatic
        private fun submitNextOrder(activity: DetailActivity, v: View?) {
            activity.showLoadingDialog()
            val pickup = activity.findViewById<TextView>(R.id.et_namepickup).text.toString()
            val dest = activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val et_pickupadrress = activity.findViewById<TextView>(R.id.et_pickup).text.toString()
            val et_destadrress = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            // et_duration holds the "N min" text written by drawRoute, or the layout's own text if
            // no route has loaded yet.
            val et_duration = activity.findViewById<TextView>(R.id.et_duration).text.toString()
            val et_distance = activity.findViewById<TextView>(R.id.et_distance).text.toString()
            val et_distancemeter = activity.findViewById<TextView>(R.id.et_distancemeter).text.toString()
            val et_price = activity.findViewById<TextView>(R.id.et_price).text.toString()
            val et_no_invoice = activity.findViewById<TextView>(R.id.et_no_invoice).text.toString()
            val et_type = activity.findViewById<TextView>(R.id.et_type).text.toString()
            val latitude = String()
            val longitude = String()
            activity.getPresenter()?.onNext(
                pickup,
                dest,
                et_pickupadrress,
                et_destadrress,
                et_duration,
                et_distance,
                et_distancemeter,
                et_price,
                et_type,
                latitude,
                longitude,
                et_no_invoice
            )
        }
        /**
         * Same as submitNextOrder but for the send-style types, adding driver total, receiver,
         * phone, goods and weight from the fields setData filled.
         */
        @JvmStatic
        private fun submitNextSend(activity: DetailActivity, v: View?) {
            activity.showLoadingDialog()
            val pickup = activity.findViewById<TextView>(R.id.et_namepickup).text.toString()
            val dest = activity.findViewById<TextView>(R.id.et_namedest).text.toString()
            val et_pickupadrress = activity.findViewById<TextView>(R.id.et_pickup).text.toString()
            val et_destadrress = activity.findViewById<TextView>(R.id.et_dest).text.toString()
            val et_duration = activity.findViewById<TextView>(R.id.et_duration).text.toString()
            val et_distance = activity.findViewById<TextView>(R.id.et_distance).text.toString()
            val et_distancemeter = activity.findViewById<TextView>(R.id.et_distancemeter).text.toString()
            val et_price = activity.findViewById<TextView>(R.id.et_price).text.toString()
            // Goods is read from et_name_goods and weight from et_name_weigth, matching where
            // setData wrote them, and they are passed in that order.
            val et_totaldriver = activity.findViewById<TextView>(R.id.et_totaldriver).text.toString()
            val et_type = activity.findViewById<TextView>(R.id.et_type).text.toString()
            val et_receiver = activity.findViewById<TextView>(R.id.et_receiver).text.toString()
            val et_phonereceiver = activity.findViewById<TextView>(R.id.et_phonereceiver).text.toString()
            val et_name_goods = activity.findViewById<TextView>(R.id.et_name_goods).text.toString()
            val et_name_weigth = activity.findViewById<TextView>(R.id.et_name_weigth).text.toString()
            val et_no_invoice = activity.findViewById<TextView>(R.id.et_no_invoice).text.toString()
            val latitude = ""
            val longitude = ""
            val discount = ""
            // The invoice number goes last, in the no_invoice slot, after an empty fee, latitude and
            // longitude.
            activity.getPresenter()?.onNextSend(
                et_totaldriver,
                pickup,
                dest,
                et_pickupadrress,
                et_destadrress,
                et_duration,
                et_distance,
                et_distancemeter,
                et_price,
                et_type,
                et_receiver,
                et_phonereceiver,
                et_name_goods,
                et_name_weigth,
                "",
                latitude,
                longitude,
                et_no_invoice
            )
        }

        /**
         * Opens chat with the driver using the shown phone, name and invoice, plus the image URL
         * from et_imgtext with surrounding whitespace trimmed.
         */
        @JvmStatic
        private fun chatDriver(activity: DetailActivity, v: View?) {
            val phone = activity.findViewById<TextView>(R.id.et_phone).text.toString()
            val name = activity.findViewById<TextView>(R.id.et_name_driver).text.toString()
            val no_invoice = activity.findViewById<TextView>(R.id.et_no_invoice).text.toString()
            val img = activity.findViewById<EditText>(R.id.et_imgtext).text.toString().trim()
            activity.onChat(phone, name, no_invoice, img)
        }

        /**
         * Same as chatDriver but with the user's phone, name and the et_imgtextuser image.
         */
        @JvmStatic
        private fun chatUser(activity: DetailActivity, v: View?) {
            val phone = activity.findViewById<TextView>(R.id.et_phoneuser).text.toString()
            val name = activity.findViewById<TextView>(R.id.et_nameuser).text.toString()
            val no_invoice = activity.findViewById<TextView>(R.id.et_no_invoice).text.toString()
            val img = activity.findViewById<EditText>(R.id.et_imgtextuser).text.toString().trim()
            activity.onChat(phone, name, no_invoice, img)
        }

        /**
         * Trims the shown driver phone before onCall builds the tel: URI.
         */
        @JvmStatic
        private fun callDriver(activity: DetailActivity, v: View?) {
            val phone = activity.findViewById<TextView>(R.id.et_phone).text.toString().trim()
            activity.onCall(phone)
        }

        /**
         * Trims the shown user phone before onCall builds the tel: URI.
         */
        @JvmStatic
        private fun callUser(activity: DetailActivity, v: View?) {
            val phone = activity.findViewById<TextView>(R.id.et_phoneuser).text.toString().trim()
            activity.onCall(phone)
        }

        /**
         * Opens the external directions view for the destination text saved by the last addMarker
         * call.
         */
        @JvmStatic
        private fun onTrackClick(activity: DetailActivity, view: View?) {
            activity.openTrackPage()
        }
    }
}
