/*
 * Shows one store's page: a map marker at the store's location, a profile header with name,
 * address and photo, and a three-column grid of its products. startingUpActivity builds the views,
 * asks for the map asynchronously and starts the presenter, which fetches the user and the
 * products for the "id" extra. The presenter's results come back through setUser, addMarker,
 * setData or showMessage. onMapReady saves the map and asks for the user again, so the marker is
 * placed once a map exists. onResume resets the toolbar and starts both loads again each time the
 * screen returns.
 */
package id.garnotor.android.feature.store

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import com.google.android.gms.maps.model.Marker

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.food.main.OrderActivity
import id.garnotor.android.feature.point.PointActivity
import id.garnotor.android.models.productFood.Product
import id.garnotor.android.models.user.User
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.glide.GlideApp

class MainStoreActivity : BaseActivity<MainStorePresenter, MainStoreContract.View>(), MainStoreContract.View,
    OnMapReadyCallback {
    /**
     * Request code used for both the order screen and the point screen.
     */
    private val CODE_OPEN_ADD = 101
    internal lateinit var mapFragment: SupportMapFragment
    /**
     * Null until onMapReady runs; every map call in addMarker goes through ?. so a marker request
     * that arrives before the map is ready does nothing.
     */
    private var gMap: GoogleMap? = null
    private val adapter = ProductAdapter()
    internal var markerOptions: MarkerOptions = MarkerOptions()
    internal lateinit var latLng: LatLng
    internal lateinit var center: LatLng
    internal lateinit var title: String
    internal lateinit var date: String
    internal lateinit var cameraPosition: CameraPosition

    override fun createLayout(): Int {
        return R.layout.activity_main_store
    }

    private fun renderView() {
        // Three products per row.
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.callback = object : ProductAdapter.ItemClickCallback {
            override fun onClick(data: Product) {
                onOrder(data)
            }
        }

        findViewById<ImageView>(R.id.btn_close).setOnClickListener { finish() }

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
    }


    private fun setupToolbar() {
        // Read from the launching intent's "title" extra.
        val title = intent.getStringExtra("title")
        supportActionBar?.let {
            it.title = title
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0F
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun addMarker(latlng: LatLng, title: String, address: String) {
        // Clearing first keeps a single store marker when the user is loaded more than once.
        gMap?.clear()
        val center = CameraUpdateFactory.newLatLng(latlng)
        val zoom = CameraUpdateFactory.zoomIn()

        // The camera jumps to the store first, then animates one zoom step in from there.
        gMap?.moveCamera(center)
        gMap?.animateCamera(zoom)
        // Remote delegate failures are rethrown as RuntimeRemoteException
        gMap?.getUiSettings()?.let {
            try {
                it.isZoomControlsEnabled = true
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        gMap?.getUiSettings()?.setAllGesturesEnabled(true)
        gMap?.addMarker(
            MarkerOptions().apply {
                this.position(latlng)
                this.title(title)
                this.snippet(address)
                this.icon(BitmapDescriptorFactory.fromResource(R.drawable.store))
                this.flat(true)
            }
        )

        gMap?.let {
            try {
                // Tapping a marker's info window shows the marker title as a short toast.
                it.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
                    override fun onInfoWindowClick(marker: Marker) {
                        val text = try {
                            marker.title
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                        Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()
                    }
                })
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    override fun onClose(code: Int) {
        // The activity's own launching intent is returned as the result data.
        setResult(code, intent)
        finish()
    }

    override fun getId(): String {
        // Store key used by the presenter for both the user and the product request; the !! throws
        // if the extra is missing.
        val idd = intent.getStringExtra("id")
        Log.d("Keynya", idd!!)
        return idd
    }

    override fun onOrder(data: Product) {
        // "feature" is passed on from this activity's intent, while the store name and id come
        // from the tapped product.
        val features = intent.getStringExtra("feature")
        val title = data.name_store
        val id = data.id_store
        OrderActivity.data
        Intent(this, OrderActivity::class.java).apply {
            putExtra("data", data)
            putExtra("title", title)
            putExtra("feature", features)
            putExtra("id", id)
            startActivityForResult(this, CODE_OPEN_ADD)
        }

    }

    override fun openPoint() {
        val intent = Intent(this, PointActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun setData(list: List<Product>) {
        // Clearing before setting makes each load replace the grid instead of appending to it.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setUser(list: List<User>) {
        // Only the first user is shown; the presenter calls this only with a non-empty list.
        findViewById<TextView>(R.id.et_name).text = list[0].name_store
        findViewById<TextView>(R.id.et_address).text = list[0].address
        val img = list[0].img
        // The id_face drawable shows while loading and on failure; the image is center-cropped,
        // then cut to a circle.
        GlideApp.with(this)
            .load(img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById<ImageView>(R.id.et_photo))
    }

    override fun showMessage(code: Int, message: String?) {
        // The loading dialog is hidden first. The login, maintenance and update codes each open
        // their own screen. Any other code shows a toast only when a message is present.
        hideLoading()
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

    override fun onResume() {
        super.onResume()
        setupToolbar()
        // Runs on every resume, so the user and the products are fetched again whenever the screen
        // comes back.
        presenter?.onViewCreated()
    }


    override fun startingUpActivity(bundle: Bundle?) {
        // renderView must run first so the adapter is attached before setData can deliver
        // products.
        renderView()
        presenter?.onViewCreated()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun createPresenter(): MainStorePresenter {
        return MainStorePresenter(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen; the item is still passed to super afterwards.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMapReady(map: GoogleMap) {
        gMap = map
        // Asking for the user again here lets addMarker run with a map; a user result that arrived
        // earlier found gMap null.
        presenter?.loadUser()
    }

}
