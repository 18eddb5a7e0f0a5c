/*
 * Order screen where the user enters a pickup and a destination over a map before moving on to a
 * car screen. startingUpActivity requests the map, then lets the presenter set up location
 * tracking. Once onMapReady stores the map, the presenter checks permission, and each fix comes
 * back through setLocation, which recenters the camera. The next button sends both texts and the
 * type extra to the presenter, which answers with showMessage or onData.
 */
package id.garnotor.android.feature.newOrder

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import id.garnotor.android.ui.ext.textString
import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.book.car.CarActivity
import id.garnotor.android.feature.location.pickup.LocationActivity
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast

/**
 * Order screen with a pickup field, a destination field and a map. It is handed to the map
 * fragment through getMapAsync, so onMapReady below receives the map.
 */
class NewOrderActivity : BaseActivity<NewOrderPresenter, NewOrderContract.View>(),
        NewOrderContract.View,
        OnMapReadyCallback {

    internal lateinit var date: String
    internal lateinit var title: String
    internal lateinit var mapFragment: SupportMapFragment
    internal lateinit var center: LatLng
    internal lateinit var latLng: LatLng
    private var gMap: GoogleMap? = null
    /**
     * Request code shared by both the car screen launch and the location screen launch.
     */
    private val CODE_OPEN_ADD = 101

    internal lateinit var cameraPosition: CameraPosition
    private var currentLocation = LatLng(3.926143, 108.376515)
    var pickUpLatLng: LatLng? = null
    var locationLatLng: LatLng? = null

    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        // Runs after getMapAsync is requested; onViewCreated sets the presenter's permission
        // callback that getMarkers later uses.
        presenter?.onViewCreated()
    }

    private fun renderView() {
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        findViewById<MaterialButton>(R.id.btn_next).setOnClickListener {
            hideKeyboard()
            val pickup = findViewById<TextView>(R.id.et_pickup).textString()
            val destination = findViewById<TextView>(R.id.et_destination).textString()
            val type = intent.getStringExtra("type")

            if (type != null) presenter?.onCheck(pickup, destination, type)
        }

        findViewById<TextView>(R.id.et_pickup).setOnClickListener {
            openPoint()
        }

    }

    /**
     * Called by the presenter only after both fields are non-blank; the three values travel as
     * extras to the car screen.
     */
    override fun onData(pickup: String, destination: String, type: String) {
        val intent = Intent(this@NewOrderActivity, CarActivity::class.java)
        intent.putExtra("locationtexta", pickup)
        intent.putExtra("locationtextb", destination)
        intent.putExtra("type", type)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    private fun setupToolbar() {
        if (supportActionBar != null) {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
                this.title = getString(R.string.lbl_order_send_goods)
                elevation = 0F
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finishing does not consume the event; it still passes to the superclass.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("PotentialBehaviorOverride", "SetTextI18n")
    override fun addMarker(latlng: LatLng, title: String, date: String) {
        // Removes every earlier overlay, then centers on the point and animates one zoom step in;
        // while the map is not ready, gMap is null and each call is skipped.
        gMap?.clear()
        val position = CameraUpdateFactory.newLatLng(latlng)
        val zoom = CameraUpdateFactory.zoomIn()
        val camera = gMap?.getUiSettings()
        camera?.setAllGesturesEnabled(true)
        gMap?.moveCamera(position)
        gMap?.animateCamera(zoom)
    }


    /**
     * Stores the map before asking the presenter for location, so a fix that arrives afterwards
     * can move the camera.
     */
    override fun onMapReady(map: GoogleMap) {
        gMap = map
        presenter?.getMarkers()
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun createPresenter(): NewOrderPresenter = NewOrderPresenter(this, this)

    override fun createLayout(): Int = R.layout.activity_neworder

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume, so the up button and title are set again after returning from
        // another screen.
        setupToolbar()
    }

    override fun showMessage(code: Int, message: String?) {
        // Closes the loading dialog first; three REST codes open other screens, and any other code
        // toasts the message unless it is null.
        hideLoading()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { this.toast(this, message) }
        }
    }

    fun hideLoading(){
        hideLoadingDialog()
    }

    override fun openPoint() {
        val intent = Intent(this, LocationActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun onClose(code: Int) {
        setResult(code, intent)
        finish()
    }

    override fun setLocation(latlong: LatLng) {
        // Keeps the fix, then recenters the map on it with an empty title and date.
        this.currentLocation = latlong
        addMarker(latlong,"","")
    }

}
