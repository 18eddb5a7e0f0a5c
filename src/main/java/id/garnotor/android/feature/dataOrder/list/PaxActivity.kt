/*
 * Shows one trip's header (operator, pax, route, date, photo) above a list of CheckIn rows, and
 * moves the trip through the "pending", "on the way" and "finish" states. Loading runs as a chain:
 * reloadDetail fills the header through setData, which ends by calling reloadData; the list then
 * arrives in setProducts, which calls reloadDetail2, and setData2 refreshes the header without
 * reloading the list, so the chain stops there. The shared handler runs a device-token refresh
 * every five minutes while driving. That refresh is cancelled when the trip is finished or the
 * screen is destroyed.
 */
package id.garnotor.android.feature.dataOrder.list

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import id.garnotor.android.R
import id.garnotor.android.base.BaseActivity
import id.garnotor.android.feature.checkIn.edit.DetailCheckInActivity
import id.garnotor.android.feature.scan.ScanCodeActivity
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.EndlessRecyclerViewScrollListener
import id.garnotor.android.ui.ext.toast
import id.garnotor.android.utils.Helper
import id.garnotor.android.utils.glide.GlideApp

import kotlinx.android.synthetic.main.activity_list_checkin.*

class PaxActivity  : BaseActivity<PaxPresenter, PaxContract.View>() , PaxContract.View {


    private var myRunnable: Runnable? = null
    // Assigned in renderView and reset by onRefreshRequested, so renderView must run before any
    // pull-to-refresh.
    lateinit private var scrollListener: EndlessRecyclerViewScrollListener
    val adapter = PaxAdapter()
    // Holds the list last passed to setProducts, so setList can put the same rows back into the
    // adapter.
    var list2 : ArrayList<CheckIn> = ArrayList<CheckIn>()
    // Runs the repeating token refresh posted in onStartDrivingConfirmed; passing null to
    // removeCallbacksAndMessages clears everything it has pending.
    val handler = Handler()
    // Request codes let onActivityResult tell a returning edit screen from a returning scan
    // screen.
    private val CODE_OPEN_EDIT = 1002
    private val CODE_OPEN_SCAN = 1003

    private fun renderView() {
        sw_refresh.isRefreshing = false
        sw_refresh.setOnRefreshListener { onRefreshRequested(this) }

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = manager
        rv_list.adapter = adapter

        scrollListener = object : EndlessRecyclerViewScrollListener(manager) {
            override fun onFirstItemVisible(isVisible: Boolean) {
                // Pull-to-refresh is allowed only while the top row is visible and the list has
                // rows, so a downward swipe in mid-list scrolls instead of reloading.
                sw_refresh.isEnabled = (isVisible && adapter.itemCount > 0)
            }

            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            }
        }
        rv_list.addOnScrollListener(scrollListener)

        adapter.callback = object : PaxAdapter.ItemClickCallback {
            override fun onClick(data: CheckIn) {
            }

        }

        // The lambdas pass the activity to companion functions, which reach its views and
        // presenter through that reference.
        btn_scan.setOnClickListener { onScanClick(this, it) }
        btn_start_drive.setOnClickListener { onStartDrivingClick(this, it) }
        btn_finish_drive.setOnClickListener { onDoneDrivingClick(this, it) }
    }

    private fun setupToolbar() {
        val actionBar = supportActionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        actionBar?.setTitle(getString(R.string.lbl_detail_driver))
        actionBar?.setElevation(0F)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scan only counts if it returns RESULT_OK with a non-null "data" extra; a cancelled
        // scan or a missing barcode does nothing.
        if (requestCode == CODE_OPEN_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                var barcode: String? = data?.getStringExtra("data")
                if (barcode != null) {
                    showLoadingDialog()
                    presenter?.searchByBarcode(barcode)
                }
            }
        } else if (requestCode == CODE_OPEN_EDIT){
            if (resultCode == Activity.RESULT_OK) {
                // A saved edit can change both the rows and the trip header, so both are reloaded.
                reloadData()
                reloadDetail()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing every pending post also stops the self-reposting token refresh, which would
        // otherwise keep calling the presenter after the screen is gone.
        handler.removeCallbacksAndMessages(null);

        if(myRunnable != null) {
            handler.removeCallbacks(myRunnable!!);
        }

        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation closes the screen; the item still reaches super.
            android.R.id.home -> {
                this.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onResume(){
        super.onResume()

        // The toolbar is set up again on every resume rather than once at creation.
        setupToolbar()
    }

    override fun openEditPage(data: CheckIn) {

        // Closes the loading dialog that onActivityResult opened before searchByBarcode.
        hideLoadingDialog()

        val intent = Intent(this, DetailCheckInActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_EDIT)
    }

    override fun openScanPage() {

        val intent = Intent(this, ScanCodeActivity::class.java)
        startActivityForResult(intent, CODE_OPEN_SCAN)
    }

    override fun openSelect(data: CheckIn) {

            // The location text is appended to the URL as the destination, and setPackage
            // restricts the intent to the Maps app.
            val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + data.location)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)

    }

    override fun reloadData() {

        sw_refresh.isRefreshing = true
        // The adapter is emptied first, so old rows disappear until setProducts delivers the new
        // ones.
        adapter.clearAdapter()
        presenter?.loadProducts()
    }
    override fun reloadDetail() {

        sw_refresh.isRefreshing = true
        presenter?.loadDetail()
    }
    override fun reloadDetail2() {

        sw_refresh.isRefreshing = true
        presenter?.loadDetail2()
    }

    // Only the first element is read. The list must be non-empty and its date non-null, or the
    // indexing or the !! throws.
    override fun setData(list: List<CheckIn>) {

        var driver = list[0].operator
        var car = list[0].pax
        var route = list[0].route
        var date = list[0].date
        var img = list[0].img
        var nofaktur = list[0].no_invoice

        et_driver.text = driver
        et_car.text = car
        et_route.text = route
        // Reformats a "yyyy-MM-dd" date into a short weekday name, a two-digit day, the full month
        // name and a four-digit year.
        et_date.text = Helper.getDateFormat(this, date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")

        GlideApp.with(this)
            .load(img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(iv_photo)

        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        val status: String? = list[0].status

        // Only these exact lower-case strings match; any other status, or null, leaves the buttons
        // as they were.
        when (status) {
            "on the way" -> {
                btn_start_drive.setVisibility(View.GONE)
                btn_finish_drive.setVisibility(View.VISIBLE)
                btn_scan.setVisibility(View.GONE)
                btn_notifstart.setVisibility(View.GONE)
                btn_notifontheway.setVisibility(View.VISIBLE)
            }

            "pending" -> {
                btn_start_drive.setVisibility(View.VISIBLE)
                btn_finish_drive.setVisibility(View.GONE)
                btn_scan.setVisibility(View.VISIBLE)
                btn_notifstart.setVisibility(View.VISIBLE)
                btn_notifontheway.setVisibility(View.GONE)
            }

            "finish" -> {
                btn_start_drive.setVisibility(View.GONE)
                btn_finish_drive.setVisibility(View.GONE)
                btn_scan.setVisibility(View.GONE)
                btn_notifstart.setVisibility(View.GONE)
                btn_notifontheway.setVisibility(View.GONE)
            }
        }

        // Loading the list after the header continues the chain described above.
        reloadData()
    }

    // Matches setData except that it does not call reloadData at the end, which stops setProducts
    // → reloadDetail2 → setData2 from looping.
    override fun setData2(list: List<CheckIn>) {

        var driver = list[0].operator
        var car = list[0].pax
        var route = list[0].route
        var date = list[0].date
        var img = list[0].img
        var nofaktur = list[0].no_invoice

        et_driver.text = driver
        et_car.text = car
        et_route.text = route
        et_date.text = Helper.getDateFormat(this, date!!, "yyyy-MM-dd", "EEE, dd MMMM yyyy")

        GlideApp.with(this)
            .load(img)
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .transform(CenterCrop(), CircleCrop())
            .into(iv_photo)

        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        val status: String? = list[0].status

        when (status) {
            "on the way" -> {
                btn_start_drive.setVisibility(View.GONE)
                btn_finish_drive.setVisibility(View.VISIBLE)
                btn_scan.setVisibility(View.GONE)
                btn_notifstart.setVisibility(View.GONE)
                btn_notifontheway.setVisibility(View.VISIBLE)
            }

            "pending" -> {
                btn_start_drive.setVisibility(View.VISIBLE)
                btn_finish_drive.setVisibility(View.GONE)
                btn_scan.setVisibility(View.VISIBLE)
                btn_notifstart.setVisibility(View.VISIBLE)
                btn_notifontheway.setVisibility(View.GONE)
            }

            "finish" -> {
                btn_start_drive.setVisibility(View.GONE)
                btn_finish_drive.setVisibility(View.GONE)
                btn_scan.setVisibility(View.GONE)
                btn_notifstart.setVisibility(View.GONE)
                btn_notifontheway.setVisibility(View.GONE)
            }
        }
    }

    fun setList() {
        // Replaces the adapter's rows with list2 and asks the view to redraw them all.
        adapter.clearAdapter()

        adapter.setItems(list2)
        adapter.notifyDataSetChanged()

    }

    // The list must be an ArrayList, or the cast throws. list2 keeps the same instance that the
    // adapter receives.
    override fun setProducts(list: List<CheckIn>) {

        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        list2 = (list as ArrayList<CheckIn>)
        adapter.clearAdapter()
        // The adapter receives the same instance that list2 now holds.
        adapter.setItems(list)

        // Refreshes the header once more after the list arrives, via the non-chaining setData2.
        reloadDetail2()
    }

    // Three server codes move the user to login, maintenance or update screens; any other code
    // shows msg as a toast.
    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {

            toast(this, this, msg)
        }
    }

    // A null msg only skips the toast; both the list and the header are still reloaded.
    override fun showSuccessMessage(msg: String?){
        hideLoadingDialog()
        sw_refresh.isRefreshing = false

        if(msg != null) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

        reloadData()
        reloadDetail()
    }

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The views and the scrollListener are set up before the presenter receives the intent, so
        // they exist before any callback from it.
        renderView()
        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): PaxPresenter {

        return PaxPresenter(this, this)
    }

    override fun createLayout(): Int {

        return R.layout.activity_list_checkin
    }

    companion object {
        private fun onRefreshRequested(activity: PaxActivity) {
            // Resetting the endless-scroll state makes it start counting again from the first page
            // once the list is refilled.
            activity.scrollListener.resetState()
            activity.reloadData()
            activity.reloadDetail()
        }
        private fun onDoneDrivingClick(activity: PaxActivity, view: View) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("Done Driving")
                        builder.setMessage("Click OK to start completing the journey, make sure the passenger's belongings are not left behind")
                        // The dialog cannot be dismissed, and OK is its only button, so it closes
                        // only through onDoneDrivingConfirmed.
                        builder.setCancelable(false)
                        builder.setPositiveButton ("OK") { di, i -> onDoneDrivingConfirmed(activity, di, i) }
            builder.show()
        }
        private fun onDoneDrivingConfirmed(activity: PaxActivity, di : DialogInterface, i: Int) {
                            // Every control is hidden except the "on the way" notice, so none of
                            // the trip actions can be pressed again.
                            activity.btn_start_drive.visibility = View.GONE
                            activity.btn_finish_drive.visibility = View.GONE
                            activity.btn_scan.visibility = View.GONE
                            activity.btn_notifstart.visibility = View.GONE
                            activity.btn_notifontheway.visibility = View.VISIBLE
                        // Stops the five-minute token refresh started in onStartDrivingConfirmed
                        // before the presenter is told the trip is finished.
                        activity.handler.removeCallbacksAndMessages(null);
                        if (activity.myRunnable != null) activity.handler.removeCallbacks(activity.myRunnable!!);

                        activity.presenter?.onFinish()
        }

        private fun onStartDrivingClick(
            activity: PaxActivity,
            view: View
        ) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Start Driving")
                builder.setMessage("Click OK to start driving, be careful on the road")
                builder.setCancelable(false)
                builder.setPositiveButton ("OK") { di, i -> onStartDrivingConfirmed(activity, di, i) }
            builder.show()
        }

        /**
         * Switches the buttons to the "on the way" layout, then starts the token refresh and tells
         * the presenter the trip has begun.
         */
        @JvmStatic fun onStartDrivingConfirmed(activity: PaxActivity, di : DialogInterface, i: Int) {
                            activity.btn_start_drive.visibility = View.GONE
                            activity.btn_finish_drive.visibility = View.VISIBLE
                            activity.btn_scan.visibility = View.GONE
                            activity.btn_notifstart.visibility = View.GONE
                            activity.btn_notifontheway.visibility = View.VISIBLE
                        // 5 × 60 × 1000 = 300000 ms, so the first refresh comes five minutes after
                        // OK and each later one five minutes after the one before.
                        val delay = 5 * 60 * 1000L // delay for 5 min

                        val refreshRunnable = object : Runnable {
                            override fun run() {
                                // Call the method to refresh device token
                                activity.presenter?.getDeviceToken()
                                // The runnable posts itself again every time it runs, so it keeps
                                // repeating until removeCallbacksAndMessages clears the handler.
                                // It is not stored in myRunnable, so that call is what cancels it.
                                activity.handler.postDelayed(this, delay)
                            }
                        }

                        // Start the handler
                        activity.handler.postDelayed(refreshRunnable, delay)
                        activity.presenter?.onStart()
        }
        private fun onScanClick(activity: PaxActivity, view: View){
            // Scanning starts from the presenter; this activity opens the scanner only through
            // openScanPage.
            activity.presenter?.onCheckScan()
        }
    }

    // A public wrapper that lets callers outside the base class close the loading dialog.
    fun hideLoading() {
        hideLoadingDialog()
    }
}
