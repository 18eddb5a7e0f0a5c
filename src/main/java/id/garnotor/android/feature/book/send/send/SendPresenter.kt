/*
 * Runs the goods-sending booking screen: view actions become interactor requests, and interactor
 * results become view updates. onViewCreated must run first, because it builds the location
 * permission callback that loadData and getMarkers hand to PermissionUtil, and it then requests
 * the "send" price. Booking details go through onNext or checkVoucher to the interactor, and the
 * success callbacks copy the returned books into the shared books list and open the order view.
 * onOrder parses the displayed strings into a RequestTransaction and submits it. Errors from the
 * interactor and the location callbacks end in view.showMessage through onFailedAPI.
 */
package id.garnotor.android.feature.book.send.send

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log

import com.google.android.gms.maps.model.LatLng

import com.google.gson.Gson

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.PermissionUtil

import unnamed.LocationHelper

class SendPresenter(
        val context: Context,
        val view: SendContract.View) : BasePresenter<SendContract.View>(),
        SendContract.Presenter, SendContract.InteractorOutput {

    /**
     * The interactor gets this presenter as its output, so its API results come back through the
     * onSuccess methods and onFailedAPI below.
     */
    private var interactor = SendInteractor(this)
    private var restModel = BookRestModel(context)
    private var priceModel = PriceRestModel(context)
    private var transactionRestModel = TransactionRestModel(context)
    /**
     * Assigned only after location permission is granted, in the callback built by onViewCreated.
     */
    private var GetLocation: LocationHelper? = null
    private var permissionUtil = PermissionUtil(context)
    /**
     * Assigned in onViewCreated; calling loadData or getMarkers before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    /**
     * Replaced with a new list by each data or voucher result, so it holds only the latest
     * response.
     */
    private var books: ArrayList<Book> = arrayListOf()
    private var book: Book? = null

    override fun loadPrice() {
        // The "send" key picks the price entry for this service; the answer arrives in
        // onSuccessGetPrice.
        interactor.callGetPriceAPI(context, priceModel, "send")
    }

    override fun onNext(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, name_goods: String, name_weigth: String, fee: String, latitude: String, longitude: String) {
        // A blank destination name stops here with code 999, and nothing reaches the interactor.
        if (name_dest.isBlank() || name_dest.isEmpty()) {
            view.showMessage(999, "Pickup Location must be filled")
        } else {
            interactor.callGetDataAPI(context, restModel, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth, fee, latitude, longitude)
        }
    }

    override fun checkVoucher(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, voucher: String) {
        // Every field and the voucher code are passed on unchecked; the answer arrives in
        // onSuccessGetVoucher.
        interactor.callGetVoucherAPI(context, restModel, totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, voucher)
    }

    override fun onCheckStaff() {

    }

    override fun onOrder(totaldriver: String, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, receiver: String, phonereceiver: String, nameweigth: String, goods: String, fee: String, latitude: String, longitude: String, discount: String, payment: String) {
        var transaction = RequestTransaction()

        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            transaction.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            val discountValue = discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "")
            // A discount that is empty after stripping counts as 0.0; price and totaldriver have
            // no such fallback.
            transaction.discount = if (discountValue.isEmpty()) 0.00 else discountValue.toDouble()
            transaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
        }else {
            transaction.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            val discountValue = discount.replace(AppConstant.CURRENCY.currencyData, "")
            transaction.discount = if (discountValue.isEmpty()) 0.00 else discountValue.toDouble()
            transaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
        }
        // Each coordinate string needs at least one comma, otherwise lat[1] throws
        // IndexOutOfBoundsException, and parts after the second are dropped. "-6.2,106.8" becomes
        // "lat/lng: (-6.2,106.8)", the same format LatLng.toString produces.
        var lat = latitude.split(",")
        val latitudefinal = "lat/lng: (" + lat[0] + "," + lat[1] + ")"
        var long = longitude.split(",")
        val longitudefinal = "lat/lng: (" + long[0] + "," + long[1] + ")"

        // payment_type is fixed at 1 here, while the chosen payment string goes into payment.
        transaction.payment_type = 1
        transaction.type = type
        transaction.name_pickup = name_pickup
        transaction.add_pickup = add_pickup
        transaction.name_dest = name_dest
        transaction.add_dest = add_dest
        transaction.duration = duration
        transaction.distance = distance
        transaction.distancemeter = distancemeter
        transaction.receiver = receiver
        transaction.phonereceiver = phonereceiver
        transaction.nameweigth = nameweigth
        transaction.goods = goods
        transaction.fee = fee
        transaction.latitude = latitudefinal
        transaction.longitude = longitudefinal
        transaction.payment = payment

        // The created order comes back through onSuccessOrder.
        interactor.callGetOrderAPI(context, transactionRestModel, transaction)
    }

    override fun onViewCreated() {

        // The callback is only stored here; PermissionUtil runs onSuccess or onFailed each time
        // checkLocationPermission is called.
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // Get my current position when permission is allowed.
                GetLocation = LocationHelper(context as Activity
                        , object : LocationHelper.LocationListener {
                    // The position is handed to the view as a LatLng.
                    override fun onSuccess(location: Location) {
                        val lat = location.latitude
                        val lng = location.longitude
                        val latLng = LatLng(lat, lng)
                        view.setLocation(latLng)
                    }

                    // A failed location lookup shows the same message as a refused permission.
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }
                },"YOUR_API_KEY","direct"
                )
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }

        }

        // These calls come after locationTracking is assigned, so the lateinit field is ready when
        // loadData uses it.
        loadData()
        loadPrice()
    }

    override fun getMarkers() {
        // Does the same as loadData: it asks for permission, and on a grant the current position
        // is sent to the view.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    /**
     * Each returned Book is rebuilt from the fields listed below, so any field not copied here
     * does not reach the order view. The list is logged as JSON before the view opens.
     */
    override fun onSuccessGetData(list: MutableList<Book>) {
        books = arrayListOf()
        for (data in list) {
            val book = Book()
            book.name_pickup = data.name_pickup
            book.name_dest = data.name_dest
            book.add_pickup = data.add_pickup
            book.add_dest = data.add_dest
            book.duration = data.duration
            book.distance = data.distance
            book.distancemeter = data.distancemeter
            book.subtotal = data.subtotal
            book.discount = data.discount
            book.admin = data.admin
            book.price = data.price
            book.type = data.type
            book.balance = data.balance
            book.sender = data.sender
            book.phonesender = data.phonesender
            book.receiver = data.receiver
            book.phonereceiver = data.phonereceiver
            book.name_goods = data.name_goods
            book.name_weigth = data.name_weigth
            book.fee = data.fee
            book.latitude = data.latitude
            book.longitude = data.longitude
            book.totaldriver = data.totaldriver

            books.add(book)
        }

        Log.d("books", Gson().toJson(books))
        view.openOrder("Detail Order", books, this.book)
    }

    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        // With no invoice, code 999 is shown instead of the success page; the loading dialog is
        // hidden in both cases.
        if (order.invoice == null) {
            view.showMessage(999, "Invoice number not found")
        } else {
            view.openSuccessPage(order.invoice!!)
        }
    }

    override fun onSuccessGetPrice(list: MutableList<Price>) {
        // Only the first price entry is read. An empty list throws IndexOutOfBoundsException, and
        // a null nominal, initial or distance throws NullPointerException at the !! below.
        val nominal = list[0].nominal
        val initial = list[0].initial
        val distance = list[0].distance

        view.setPrice(nominal!!.toDouble(), initial!!, distance!!)
    }

    /**
     * Uses the same field-by-field copy as onSuccessGetData, but for the voucher-checked booking,
     * and it also replaces books.
     */
    override fun onSuccessGetVoucher(list: MutableList<Book>) {
        books = arrayListOf()
        for (data in list) {
            val book = Book()
            book.name_pickup = data.name_pickup
            book.name_dest = data.name_dest
            book.add_pickup = data.add_pickup
            book.add_dest = data.add_dest
            book.duration = data.duration
            book.distance = data.distance
            book.distancemeter = data.distancemeter
            book.subtotal = data.subtotal
            book.discount = data.discount
            book.admin = data.admin
            book.price = data.price
            book.type = data.type
            book.balance = data.balance
            book.sender = data.sender
            book.phonesender = data.phonesender
            book.receiver = data.receiver
            book.phonereceiver = data.phonereceiver
            book.name_goods = data.name_goods
            book.name_weigth = data.name_weigth
            book.fee = data.fee
            book.latitude = data.latitude
            book.longitude = data.longitude
            book.totaldriver = data.totaldriver

            books.add(book)
        }

        Log.d("books", Gson().toJson(books))
        view.openOrder("Detail Order", books, this.book)
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        // Errors from the interactor and from the location callbacks reach the user only through
        // this method.
        view.showMessage(code, msg)
    }
}
