/*
 * Drives the ride booking screen. It takes input from the view, builds the request values and
 * hands them to a RideInteractor. It is also that interactor's output, so results come back here
 * and go on to the view. onViewCreated builds the location permission callback, then starts the
 * permission check and loads motorbike prices. onNext and checkVoucher ask for order details, and
 * onOrder turns the screen's formatted strings into a RequestTransaction. Each success callback
 * becomes a view call such as openOrder, setPrice or openSuccessPage, and every failure, whether
 * from the network or from location, ends in view.showMessage.
 */
package id.garnotor.android.feature.book.ride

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

/**
 * Class presenter for ride booking
 */
class RidePresenter(val context : Context, val view: RideContract.View) :
    BasePresenter<RideContract.View>(), RideContract.Presenter,
    RideContract.InteractorOutput {
    /**
     * Passes itself as output, so the interactor's results arrive in the onSuccess and onFailedAPI
     * methods below.
     */
    private val interactor: RideInteractor = RideInteractor(this)
    private val restModel = BookRestModel(context)
    private val priceModel = PriceRestModel(context)
    private val transactionRestModel = TransactionRestModel(context)
    private val permissionUtil = PermissionUtil(context)
    private var GetLocation: LocationHelper? = null
    private var book: Book? = null
    private var books : ArrayList<Book> = ArrayList()
    /**
     * Must be set in onViewCreated before loadData or getMarkers run; otherwise
     * UninitializedPropertyAccessException is thrown.
     */
    private lateinit var locationTracking: PermissionCallback

    override fun onViewCreated() {
        // Assigned before loadData below, because loadData hands this callback to the permission
        // check.
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // The context is cast to Activity, so a presenter built with a non-Activity
                // context throws ClassCastException once permission is granted.
                GetLocation = LocationHelper(
                    context as Activity,
                    object : LocationHelper.LocationListener {
                        override fun onSuccess(location: Location) {
                            val latLoc = LatLng(location.latitude, location.longitude)
                        }
                        override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                            // Location failures reuse the API error path, reaching the view with
                            // code 999 and the permission reason string.
                            onFailedAPI(999,context.getString(R.string.reason_permission_location))
                        }

                    },
                    "YOUR_LOCATION_API_KEY",
                    "direct")
            }
            override fun onFailed() {
                onFailedAPI(999,context.getString(R.string.reason_permission_location))
            }
        }
        loadData()
        loadPrice()
    }

    override fun onCheckStaff() {

    }

    override fun onNext(name_pickup : String, name_dest : String, add_pickup : String, add_dest : String,  duration : String, distance : String, distancemeter : String, price : String, type : String, latitude : String, longitude : String) {
        // A blank destination stops here with a message; nothing is sent to the interactor.
        if(name_dest.isBlank() || name_dest.length == 0){
            view.showMessage(999,"Pickup Location must be filled")
        }else{
            interactor.callGetDataAPI(context, restModel,name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude)
        }
    }

    override fun checkVoucher(name_pickup : String, name_dest : String, add_pickup : String, add_dest : String,  duration : String, distance : String, distancemeter : String, price : String, type : String, latitude : String, longitude : String, voucher : String) {
            // Passes the values through without any field check, with the voucher code added.
            interactor.callGetVoucherAPI(context, restModel,name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type, latitude, longitude, voucher)
    }

    override fun onOrder(name_pickup : String, name_dest : String, add_pickup : String, add_dest : String,  duration : String, distance : String, distancemeter : String, price : String, type : String, latitude : String, longitude : String, discount : String, payment : String) {
        val order = RequestTransaction()
        // In "No Decimal" mode dots are thousands separators: once the currency text is removed,
        // "25.000" loses its dot and becomes 25000.0. In the other mode the dot is kept, so
        // "25.50" parses as 25.5. An empty discount becomes 0.0, and text that still is not a
        // number throws NumberFormatException.
        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            order.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            order.discount = discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").let { if (it.isEmpty()) 0.00 else it.toDouble() }
        } else {
            order.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            order.discount = discount.replace(AppConstant.CURRENCY.currencyData, "").let { if (it.isEmpty()) 0.00 else it.toDouble() }
        }
        // Each coordinate string must hold a comma: "-6.2,106.8" becomes "lat/lng: (-6.2,106.8)".
        // A string with no comma throws IndexOutOfBoundsException at lat[1] or lng[1].
        val lat = latitude.split(",")
        val latitude_final = "lat/lng: ("+lat[0]+","+lat[1]+")"
        val lng = longitude.split(",")
        val longitude_final = "lat/lng: ("+lng[0]+","+lng[1]+")"
        order.payment_type = 1
        order.type = type
        order.name_pickup = name_pickup
        order.add_pickup = add_pickup
        order.name_dest = name_dest
        order.add_dest = add_dest
        order.duration = duration
        order.distance = distance
        order.distancemeter = distancemeter
        order.latitude = latitude_final
        order.longitude = longitude_final
        order.payment = payment
        interactor.callGetOrderAPI(context, transactionRestModel,order)
    }


    override fun loadPrice() {
        // The vehicle type is fixed to "motorbike" here.
        interactor.callGetPriceAPI(context, priceModel, "motorbike")
    }

    override fun loadData() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun getMarkers() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun onDestroy() {
        // Disposes every request still pending in the interactor.
        interactor.onDestroy()
    }

    /**
     * This function for checking connection error with status code and message error
     */
    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode,msg)
    }

    /**
     * This function for open order detail from book data
     */
    override fun onSuccessGetData(dataBook: List<Book>) {
        // A fresh list on each result, so details from an earlier request are not kept. Each item
        // is copied field by field into a new Book.
        books = ArrayList()
        for (item in dataBook) {
            val book = Book()
            book.name_pickup = item.name_pickup
            book.name_dest = item.name_dest
            book.add_pickup = item.add_pickup
            book.add_dest = item.add_dest
            book.duration = item.duration
            book.distance = item.distance
            book.distancemeter = item.distancemeter
            book.subtotal = item.subtotal
            book.admin = item.admin
            book.price = item.price
            book.discount = item.discount
            book.type = item.type
            book.balance = item.balance
            book.latitude = item.latitude
            book.longitude = item.longitude
            books.add(book)
        }
        Log.d("books",Gson().toJson(books))
        // The book argument is the class property, not the loop variable; nothing in this class
        // assigns that property, so it is null here.
        view.openOrder("Detail Order",books,book)
    }

    /**
     * This function for open success page after order
     */
    override fun onSuccessOrder(order: Order) {
        // The loading dialog is hidden before the invoice check, so it closes in both branches.
        view.hideLoadingDialog()
        if(order.invoice==null){
            view.showMessage(999,"Invoice number not found")
        }else{
            view.openSuccessPage(order.invoice!!)
        }
    }

    /**
     * This function for set price data to view
     */
    override fun onSuccessGetPrice(dataPrice: List<Price>) {
        // Reads only the first price entry, so an empty list throws IndexOutOfBoundsException, and
        // a null field throws at its !!. setPrice gets basic_price first and nominal second.
        val price = dataPrice[0].nominal
        val basic = dataPrice[0].basic_price
        val init = dataPrice[0].initial
        val distance = dataPrice[0].distance
        view.setPrice(basic!!.toDouble(),price!!.toDouble(),init!!, distance!!)
    }

    /**
     * This function for open order detail from voucher data
     */
    override fun onSuccessGetVoucher(dataBook: List<Book>) {
        // Same copying as onSuccessGetData, so a voucher result replaces the current book list and
        // opens the same order detail screen.
        books = ArrayList()
        for (item in dataBook) {
            val book = Book()
            book.name_pickup = item.name_pickup
            book.name_dest = item.name_dest
            book.add_pickup = item.add_pickup
            book.add_dest = item.add_dest
            book.duration = item.duration
            book.distance = item.distance
            book.distancemeter = item.distancemeter
            book.subtotal = item.subtotal
            book.admin = item.admin
            book.price = item.price
            book.discount = item.discount
            book.type = item.type
            book.balance = item.balance
            book.latitude = item.latitude
            book.longitude = item.longitude
            books.add(book)
        }
        Log.d("books",Gson().toJson(books))
        view.openOrder("Detail Order",books,book)
    }
}
