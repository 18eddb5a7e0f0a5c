/*
 * Drives the home screen: it wires the service buttons, a news grid and a horizontal order row,
 * asks HomePresenter for data, and renders what the presenter pushes back through the
 * HomeContract.View callbacks. A Handler reruns reloadData every 15 seconds. Most navigation
 * methods clear that Handler before starting another activity, so the refresh pauses while those
 * screens are open, and onResume posts it again on return. The session's store type decides which
 * row adapter is shown and which extra loads run. initAction must come first, because every other
 * method reads _view.
 */
package id.garnotor.android.feature.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ahmadveb.itdev88.utils.imageslider.ImageSlider
import com.bumptech.glide.Glide

import id.garnotor.android.R
import id.garnotor.android.base.BaseFragment
import id.garnotor.android.feature.balanceHistory.main.HistoryActivity
import id.garnotor.android.feature.book.detail.DetailActivity
import id.garnotor.android.feature.book.send.main.MainActivity
import id.garnotor.android.feature.chat.list.ChatListActivity
import id.garnotor.android.feature.checkIn.edit.DetailCheckInActivity
import id.garnotor.android.feature.dialog.MenuDialog
import id.garnotor.android.feature.dialog.TransactionDialog
import id.garnotor.android.feature.food.home.MainFoodActivity
import id.garnotor.android.feature.hotNews.view.ViewNewsActivity
import id.garnotor.android.feature.idCard.IdCardActivity
import id.garnotor.android.feature.incomeOrder.IncomeOrderActivity
import id.garnotor.android.feature.location.pickup.LocationActivity
import id.garnotor.android.feature.mart.home.MainMartActivity
import id.garnotor.android.feature.pharmacy.home.MainPharmacyActivity
import id.garnotor.android.feature.point.PointActivity
import id.garnotor.android.feature.pulsaPpob.main.PulsaPpobActivity
import id.garnotor.android.feature.pulsaPpob.pulsa.PulsaActivity
import id.garnotor.android.feature.pulsaPpob.tokenPln.TokenPlnActivity
import id.garnotor.android.feature.scan.ScanCodeActivity
import id.garnotor.android.feature.service.home.MainServiceActivity
import id.garnotor.android.feature.topup.add.AddTopupActivity
import id.garnotor.android.feature.verify.list.VerifyListActivity
import id.garnotor.android.feature.voucher.list.VoucherListActivity
import id.garnotor.android.feature.webview.WebViewActivity
import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.news.News
import id.garnotor.android.models.order.Order
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.user.User
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.ui.GridItemOffsetDecoration
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_home.view.*

import com.ahmadveb.itdev88.utils.imageslider.ImageSliderItem

class HomeFragment : BaseFragment<HomePresenter, HomeContract.View>(), HomeContract.View, MenuDialog.Listener, TransactionDialog.Listener {

    /**
     * Root view saved by initAction; because it is lateinit, any callback that arrives before
     * initAction throws UninitializedPropertyAccessException.
     */
    private lateinit var _view: View
    /**
     * Kept so onResume can repost the loop and onDestroy can remove it; it stays null until
     * renderView runs.
     */
    private var myRunnable: Runnable? = null
    /**
     * Request code for the detail, pay, verify and incoming-order screens; onActivityResult
     * ignores results that come back with it.
     */
    private val CODE_OPEN_TRACK: Int = 1002
    /**
     * Request code shared by the ride, car, point and scan screens; any of them that returns
     * RESULT_OK with a "data" string extra ends in presenter.onScan.
     */
    private val CODE_OPEN_SCAN: Int = 1003

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            // Arguments start as an empty Bundle, and nothing in this class reads them.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Backs the six-column news grid in rv_list.
     */
    val adapter = MenuAdapter()
    /**
     * Backs the horizontal rv_list2 row for every store type except "driver", which swaps in
     * driverAdapter.
     */
    val orderAdapter = OrderAdapter()
    val driverAdapter = DriverAdapter()
    var list2 = ArrayList<News>()
    /**
     * Built with the looper of the thread that constructs the fragment; the reload runnable and
     * every removal go through this one instance.
     */
    private var handler: Handler = Handler()

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun createPresenter(): HomePresenter {
        // The presenter receives the host activity as its Context, so the fragment must be
        // attached here; a null activity makes the cast throw.
        return HomePresenter(activity as Context, this)
    }

    override fun showErrorMessage(code: Int, msg: String) {
        hideLoadingDialog()
        // Codes other than these three only close the loading dialog, and msg is never shown.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        }
    }

    override fun initAction(view: View) {
        // Must be assigned before renderView, which reads it for every widget.
        _view = view
        renderView()
        getPresenter()?.onViewCreated()
        // The first load runs at once, while the loop posted in renderView fires only after 15
        // seconds.
        reloadData()
        showSize()
    }

    private fun renderView() {
        // One delay drives both the first post and every repost; onResume repeats the same 15000
        // ms value as a literal.
        val delay = 15000L

        // Periodically reloads the home data
        val myRunnable = object : Runnable {
            override fun run() {
                reloadData()
                // Reposting from inside run keeps the loop alive until something clears the
                // Handler.
                handler.postDelayed(this, delay)
            }
        }
        // The local variable shadows the field, so the field has to be assigned explicitly for
        // onResume and onDestroy to reach the runnable.
        this.myRunnable = myRunnable

        handler.postDelayed(myRunnable, delay)

        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.standard_margin)
        _view.rv_list.addItemDecoration(GridItemOffsetDecoration(spacingInPixels))
        // Six equal columns, spaced by the standard-margin decoration added just above.
        val gridLayoutManager = GridLayoutManager(activity, 6)
        _view.rv_list.layoutManager = gridLayoutManager
        _view.rv_list.adapter = adapter
        adapter.setCallback(object : MenuAdapter.ItemClickCallback {
            override fun onClick(data: News) {
                openViewNewsPage(data)
            }
        })

        val linearLayoutManager2 = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        _view.rv_list2.layoutManager = linearLayoutManager2
        _view.rv_list2.adapter = orderAdapter
        orderAdapter.callback = (object : OrderAdapter.ItemClickCallback {
            override fun onClick(data: Order) {
                // Orders without a title are skipped; the title is what openMapsPage receives as
                // the id.
                data.title?.let { openMapsPage(it) }
            }
        })
        // A driver's row shows his own orders instead, opened the same way.
        if (AppSession().getTypeStore(context!!) == "driver") _view.rv_list2.adapter = driverAdapter
        // This callback is installed for every store type, even when driverAdapter is not the
        // attached adapter.
        driverAdapter.callback = (object : DriverAdapter.ItemClickCallback {
            override fun onClick(order: Order) {
                order.title?.let { openMapsPage(it) }
            }
        })

        // Each listener passes this fragment to a private on*Click helper below, which forwards to
        // the matching open* method or presenter call.
        _view.btn_balance.setOnClickListener { onBalanceHistoryClick(this) }
        _view.btn_ride.setOnClickListener { onRideClick(this) }
        _view.btn_car.setOnClickListener { onCarClick(this) }
        _view.btn_send.setOnClickListener { onSendClick(this) }
        _view.btn_mart.setOnClickListener { onMartClick(this) }
        _view.btn_service.setOnClickListener { onServiceClick(this) }
        _view.btn_food.setOnClickListener { onFoodClick(this) }
        _view.btn_topup.setOnClickListener { onTopupClick(this) }
        _view.btn_pharmacy.setOnClickListener { onPharmacyClick(this) }
        _view.btn_voucher.setOnClickListener { onVoucherClick(this) }
        _view.btn_other.setOnClickListener { onOtherClick(this) }
        _view.btn_chat.setOnClickListener { onChatClick(this) }
        // The pay button goes to presenter.onCheckScan rather than opening a screen directly.
        _view.btn_pay.setOnClickListener { onCheckScanClick(this) }
        // Tapping the location text opens the points screen.
        _view.tv_location.setOnClickListener { onPointClick(this) }
        // Pull-to-refresh triggers the same reloadData as the timer.
        _view.sw_refresh.setOnRefreshListener { onRefresh(this) }
    }

    private fun showSize() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only CODE_OPEN_SCAN results are handled; the loading dialog shown here is closed by
        // hideLoadingDialog, which openPayPage and showErrorMessage call.
        if (requestCode == CODE_OPEN_SCAN && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("data")
            if (result != null) {
                showLoadingDialog()
                getPresenter()?.onScan(result)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting leaves a single pending copy of this runnable. On first display
        // renderView has already posted it, and after navigation the open* methods have cleared
        // it; either way one reload waits 15 seconds.
        myRunnable?.let {
            this.handler.removeCallbacks(it)
            this.handler.postDelayed(it, 15000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing every pending message is what stops the 15 second reload loop.
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        // onDetach makes the same call, so when both lifecycle steps run, the presenter's
        // onDestroy is called twice.
        getPresenter()?.onDestroy()
    }

    override fun openTokenPage() {
        // Most navigation methods below repeat this stop. Clearing the Handler halts the reload
        // loop while the next screen is open, and onResume restarts it.
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, TokenPlnActivity::class.java))
    }

    override fun openPulsaPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, PulsaActivity::class.java))
    }

    override fun openOtherPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, PulsaPpobActivity::class.java))
    }

    override fun openBalanceHistoryPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, HistoryActivity::class.java))
    }

    override fun openBalancePage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, AddTopupActivity::class.java))
    }

    override fun openMapsPage(id: String) {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        // The same order id is sent under both the "data" and "id" extras.
        startActivityForResult(Intent(activity, DetailActivity::class.java).putExtra("data", id).putExtra("id", id), CODE_OPEN_TRACK)
    }

    override fun openViewNewsPage(data: News) {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, ViewNewsActivity::class.java).putExtra("data", data))
    }

    override fun openRide() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        // Ride and car both open LocationActivity and differ only in the "type" extra; both report
        // back with CODE_OPEN_SCAN.
        startActivityForResult(Intent(activity, LocationActivity::class.java).putExtra("type", "motorbike"), CODE_OPEN_SCAN)
    }

    override fun openCar() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivityForResult(Intent(activity, LocationActivity::class.java).putExtra("type", "car"), CODE_OPEN_SCAN)
    }

    override fun openFood() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, MainFoodActivity::class.java))
    }

    override fun openPharmacyPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, MainPharmacyActivity::class.java))
    }

    override fun openMart() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, MainMartActivity::class.java))
    }

    override fun openService() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, MainServiceActivity::class.java))
    }

    override fun openSend() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, MainActivity::class.java))
    }

    override fun openChatPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, ChatListActivity::class.java))
    }

    override fun openProfilePage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, IdCardActivity::class.java))
    }

    override fun openPayPage(data: CheckIn) {
        // Unlike most open* methods, this leaves the reload loop running, and it first closes the
        // loading dialog.
        hideLoadingDialog()
        startActivityForResult(Intent(activity, DetailCheckInActivity::class.java).putExtra("data", data), CODE_OPEN_TRACK)
    }

    override fun openPoint() {
        // This also leaves the loop running; a RESULT_OK reply carrying a "data" extra is sent to
        // presenter.onScan like a scan result.
        startActivityForResult(Intent(activity, PointActivity::class.java), CODE_OPEN_SCAN)
    }

    override fun openVoucherPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivity(Intent(activity, VoucherListActivity::class.java))
    }

    override fun openWidtrawPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        // Both !! operators throw if the presenter is gone or it has no withdrawal URL; by then
        // the loop has already been stopped.
        openWebviewPage("Withdrawal", getPresenter()?.getWithdrawalUrl()!!)
    }

    override fun setVerify() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivityForResult(Intent(activity, VerifyListActivity::class.java).putExtra("data", getId()), CODE_OPEN_TRACK)
    }

    override fun openScanPage() {
        this.handler.removeCallbacksAndMessages(null)
        myRunnable?.let {
            this.handler.removeCallbacks(it)
        }
        startActivityForResult(Intent(activity, ScanCodeActivity::class.java), CODE_OPEN_SCAN)
    }

    override fun openWebviewPage(title: String, url: String) {
        // Does not stop the reload loop itself; openWidtrawPage does that before calling in.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(AppConstant.Webview.TITLE, title)
        intent.putExtra(AppConstant.Webview.URL, url)
        startActivity(intent)
    }

    override fun openFastMenu() {
        val modalBottomSheet = MenuDialog.newInstance()
        // Shown with a null tag; the cast throws if the host is not a FragmentActivity.
        modalBottomSheet.show((activity as FragmentActivity).supportFragmentManager, null)
    }

    override fun openManageStockPage() {
        // no action
    }
    override fun openSalesreturnPage() {
        // no action
    }

    /**
     * These helpers take the fragment as a parameter, but renderView always passes this.
     */
    private fun onPointClick(fragment: HomeFragment) {
        fragment.openPoint()
    }

    private fun onRefresh(fragment: HomeFragment) {
        fragment.reloadData()
    }

    private fun onCheckScanClick(fragment: HomeFragment) {
        fragment.getPresenter()?.onCheckScan()
    }

    private fun onOtherClick(fragment: HomeFragment) {
        fragment.openOtherPage()
    }

    private fun onCarClick(fragment: HomeFragment) {
        fragment.openCar()
    }

    private fun onSendClick(fragment: HomeFragment) {
        fragment.openSend()
    }

    private fun onMartClick(fragment: HomeFragment) {
        fragment.openMart()
    }

    private fun onServiceClick(fragment: HomeFragment) {
        fragment.openService()
    }

    private fun onChatClick(fragment: HomeFragment) {
        fragment.openChatPage()
    }

    private fun onTopupClick(fragment: HomeFragment) {
        fragment.openBalancePage()
    }

    private fun onRideClick(fragment: HomeFragment) {
        fragment.openRide()
    }

    private fun onBalanceHistoryClick(fragment: HomeFragment) {
        fragment.openBalanceHistoryPage()
    }

    private fun onPharmacyClick(fragment: HomeFragment) {
        fragment.openPharmacyPage()
    }

    private fun onVoucherClick(fragment: HomeFragment) {
        fragment.openVoucherPage()
    }

    private fun onFoodClick(fragment: HomeFragment) {
        fragment.openFood()
    }

    /**
     * Of the fourteen parameters, only location, name, chatCount and omset are read. Each call
     * also ends the refresh spinner that reloadData started.
     */
    @SuppressLint("SetTextI18n")
    override fun setStore(name: String?, address: String?, phone: String?, omset: String?, numberStore: String?, transaksi: String?, order: String?, isPremium: Boolean, level: String?, photo: String?, chatCount: String?, status: String?, location: String?, autoBid: String?) {
        _view.et_location.text = location
        _view.tv_name.text = name
        val session = AppSession()
        // Currency and decimal mode are read from the session on every call; context!! throws if
        // the fragment is detached.
        val currency = session.getCurrency(context!!)
        val decimal = session.getDecimal(context!!)
        _view.ll_user.visibility = View.VISIBLE
        _view.btn_topup.visibility = View.VISIBLE
        _view.btn_pay.visibility = View.VISIBLE
        _view.btn_chat.visibility = View.GONE

        if (chatCount != null) {
            // compareTo compares strings, not numbers: "0", "" and "-1" hide the badge, while "1",
            // "5" and "10" show it. A null chatCount leaves the badge as it was.
            if (chatCount.compareTo("1") >= 0) {
                _view.et_chat.visibility = View.VISIBLE
                _view.et_chat.text = chatCount
            } else {
                _view.et_chat.visibility = View.GONE
                _view.et_chat.text = "0"
            }
        }

        // This default stays only when omset is null; otherwise it is overwritten below.
        _view.tv_omset.text = "$currency 0"
        if (omset != null) {
            // In "No Decimal" mode omset is parsed and grouped. For example, "1234567" becomes
            // 1234567.0, formats as "1,234,567" under a comma-grouping locale, and ends as
            // "1.234.567". Text that fails to parse shows as 0, and any fraction is rounded away.
            if (decimal == "No Decimal") {
                val amount = try {
                    omset.toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
                val formatter = DecimalFormat("#,###,###")
                _view.tv_omset.text = currency + formatter.format(amount).replace(",", ".")
            } else {
                // Any other mode shows the raw string directly after the currency, with no space.
                _view.tv_omset.text = "$currency$omset"
            }
        }

        _view.sw_refresh.isRefreshing = false
    }

    override fun reloadData() {
        // The spinner stays on until setStore clears it.
        _view.sw_refresh.isRefreshing = true
        getPresenter()?.loadStore()

        val session = AppSession()
        // Store types other than "user" and "driver" load only the store and the device token.
        val type = session.getTypeStore(context!!)
        if (type == "user") {
            getPresenter()?.loadOrder()
        }

        if (type == "driver") {
            getPresenter()?.loadDriver()
            // Only drivers load notifications.
            getPresenter()?.loadNotif()
        }

        getPresenter()?.getDeviceToken()
    }

    override fun setNotif(list: List<Order>) {
        // This uses only the first order; an empty list opens nothing. A null type or title on
        // the first entry throws here.
        if (list.isEmpty()) return
        Log.d("Data Notif", list[0].type!!)
        // Stops the reload loop while IncomeOrderActivity is open; onResume restarts it.
        this.handler.removeCallbacksAndMessages(null)
        // The first order's title is sent as "id" and its type as "type", with getId() as "data".
        startActivityForResult(Intent(activity, IncomeOrderActivity::class.java).putExtra("data", getId()).putExtra("id", list[0].title!!).putExtra("type", list[0].type!!), CODE_OPEN_TRACK)
    }

    override fun onDetach() {
        super.onDetach()
        getPresenter()?.onDestroy()
    }

    override fun setData(list: List<News>) {
        // Each list replaces the adapter's previous contents instead of being appended; setOrder
        // and setDriver do the same.
        adapter.clearAdapter()
        adapter.setItems(list)
    }

    override fun setOrder(list: List<Order>) {
        orderAdapter.clearAdapter()
        orderAdapter.setItems(list)
    }

    override fun setDriver(list: List<Order>) {
        driverAdapter.clearAdapter()
        driverAdapter.setItems(list)
    }

    override fun setAction(list: List<Store>) {
        // no action
    }

    override fun setUser(list: List<User>) {
        // no action
    }

    override fun setPromo(list: List<Order>) {
        // Only the first promo's img is used; an empty list or a null image shows no popup.
        if (list.isNotEmpty()) {
            val imageUrl = list[0].img
            if (imageUrl != null) {
                applyPopupImage(imageUrl)
            }
        }
    }

    override fun setBanner(list: List<News>) {
        // Looks the slider up through view!! rather than _view, so it throws if called after the
        // view is destroyed.
        val imageSlider = view!!.findViewById<View>(R.id.imageSlider) as ImageSlider
        val imageList: MutableList<ImageSliderItem> = ArrayList()
        // For an empty list the range 0..-1 is empty, so the slider receives an empty list; each
        // item pairs an img with its title.
        for (i in 0..list.size - 1) {
            imageList.add(ImageSliderItem(list[i].img, list[i].title))
        }
        imageSlider.setImageList(imageList)
    }

    private fun applyPopupImage(imageUrl: String) {
        // Inflated with a null parent, so layout params on the popup's root element are not
        // applied.
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.popup_image, null)
        val imageView: ImageView = dialogView.findViewById(R.id.popupImage)
        val closeButton: ImageView = dialogView.findViewById(R.id.closeButton)

        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is paused
        // and cleared along with the fragment.
        Glide.with(this)
            .load(imageUrl)
            .into(imageView)

        // Create an AlertDialog without passing any title or buttons
        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // setCancelable(false) blocks the back key and outside taps, so this button is the only
        // way to close the popup.
        closeButton.setOnClickListener {
            onPromoCloseClick(dialog)
        }

        dialog.show()
    }

    private fun onPromoCloseClick(dialog: AlertDialog) {
        dialog.dismiss()
    }
}
