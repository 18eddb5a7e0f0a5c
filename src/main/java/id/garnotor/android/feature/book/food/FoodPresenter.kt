/*
 * Drives the food-booking screen. It passes view requests to a FoodInteractor along with REST
 * models, receives the results through the InteractorOutput callbacks, and pushes them back to the
 * view. onViewCreated must run first: it installs the location-permission callback that loadData
 * and getMarkers use, then starts the data and price loads. checkVoucher and onNext send booking
 * fields out, and their replies in onSuccessGetVoucher and onSuccessGetData rebuild the shared
 * books list and open the order detail. onOrder turns formatted amounts into a RequestTransaction,
 * and onSuccessOrder shows the invoice.
 */
package id.garnotor.android.feature.book.food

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

class FoodPresenter(val context: Context, private val view: FoodContract.View) : BasePresenter<FoodContract.View>(), FoodContract.Presenter, FoodContract.InteractorOutput {
    /**
     * Assigned only when the location permission check reports success inside onViewCreated's
     * callback; it stays null otherwise.
     */
    private var GetLocation: LocationHelper? = null
    /**
     * The interactor reports back to this presenter, because the presenter is passed in as its
     * InteractorOutput.
     */
    private var interactor: FoodInteractor = FoodInteractor(this)
    private var restModel: BookRestModel = BookRestModel(context)
    private var priceModel: PriceRestModel = PriceRestModel(context)
    private var transactionRestModel: TransactionRestModel = TransactionRestModel(context)
    private var permissionUtil: PermissionUtil = PermissionUtil(context)
    /**
     * Set in onViewCreated; calling loadData or getMarkers before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationTracking: PermissionCallback
    /**
     * Replaced by a new list on every data or voucher response, so the view never sees entries
     * from an earlier reply.
     */
    private var books: ArrayList<Book> = ArrayList()
    private var book: Book? = null

    override fun checkVoucher(totaldriver: String, req: String, id_store: String, name_pickup: String, name_dest: String,
                              add_pickup: String, add_dest: String, duration: String, distance: String,
                              distancemeter: String, price: String, type: String, receiver: String,
                              phonereceiver: String, nameweigth: String, goods: String, fee: String,
                              latitude: String, longitude: String, voucher: String) {
        // The reply arrives asynchronously through onSuccessGetVoucher or onFailedAPI.
        interactor.callGetVoucherAPI(context, restModel, totaldriver, req, id_store, name_pickup, name_dest, add_pickup,
                add_dest, duration, distance, distancemeter, price, type, receiver, phonereceiver,
                nameweigth, goods, fee, latitude, longitude, voucher)
    }

    override fun onCheckStaff() {

    }

    override fun onDestroy() {
        // Forwards teardown so the interactor can stop work tied to this presenter.
        interactor.onDestroy()
    }

    override fun onFailedAPI(code: Int, msg: String) {
        // Shared error path for API failures, location failures (code 999) and the missing-invoice
        // case in onSuccessOrder.
        view.showMessage(code, msg)
    }

    override fun onNext(
            totaldriver: String,
            req: String,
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
            name_goods: String,
            name_weigth: String,
            fee: String,
            latitude: String,
            longitude: String
    ) {
        // Fields are passed through unchanged; the result comes back through onSuccessGetData.
        interactor.callGetDataAPI(context, restModel, totaldriver, req, id_store,
                name_pickup, name_dest, add_pickup, add_dest, duration, distance,
                distancemeter, price, type, receiver, phonereceiver, name_goods, name_weigth,
                fee, latitude, longitude)
    }

    override fun onOrder(
            totaldriver: String,
            data: String,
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
            discount:String,
            payment:String
    ) {
        val transaction = RequestTransaction()
        // The decimal setting decides how formatted amounts are parsed. With "No Decimal", dots
        // are treated as thousands separators and removed. For example, with a currency text of
        // "Rp", "Rp12.500" becomes 12500.0.
        if (AppConstant.DECIMAL.getDecimalData() == "No Decimal"){
            transaction.total_order = price.replace(AppConstant.CURRENCY.getCurrencyData(),"").replace(".","").toDouble()
            // An empty discount after stripping becomes 0.0. price and totaldriver have no such
            // guard, so an empty or non-numeric leftover throws NumberFormatException.
            if (discount.replace(AppConstant.CURRENCY.getCurrencyData(), "").replace(".", "").isEmpty()){
                transaction.discount = 0.0
            }else{
                transaction.discount = discount.replace(AppConstant.CURRENCY.getCurrencyData(), "").replace(".", "").toDouble()
            }
            transaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.getCurrencyData(),"").replace(".","").toDouble()
        }else{
            // In decimal mode only the currency text is removed and the dot is kept as the decimal
            // point, so "Rp12.5" becomes 12.5.
            transaction.total_order = price.replace(AppConstant.CURRENCY.getCurrencyData(),"").toDouble()
            if (discount.replace(AppConstant.CURRENCY.getCurrencyData(), "").isEmpty()){
                transaction.discount = 0.0
            }else{
                transaction.discount = discount.replace(AppConstant.CURRENCY.getCurrencyData(), "").toDouble()
            }
            transaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.getCurrencyData(),"").toDouble()
        }
        // latitude carries the pickup pair and longitude carries the destination pair, each as
        // "lat,lng". Each string needs at least one comma, or index 1 is out of bounds.
        val pickLatitude = latitude.split(",")
        val pickLongitude = longitude.split(",")
        // Rebuilds the pairs in LatLng.toString style. For example, "-6.2,106.8" becomes "lat/lng:
        // (-6.2,106.8)".
        val pickUpLatLong = "lat/lng: (" + pickLatitude[0] + "," + pickLatitude[1] + ")"
        val destinationLatLong = "lat/lng: (" + pickLongitude[0] + "," + pickLongitude[1] + ")"

        // The payment type is always 1 here. The payment argument is stored separately in
        // transaction.payment.
        transaction.payment_type = 1
        transaction.type = type
        transaction.name_pickup = name_pickup
        transaction.add_pickup = add_pickup
        transaction.name_dest = name_dest
        transaction.add_dest = add_dest
        transaction.duration = duration
        transaction.distance = distance
        transaction.id_store = id_store
        transaction.distancemeter = distancemeter
        transaction.receiver = receiver
        transaction.phonereceiver = phonereceiver
        transaction.nameweigth = nameweigth
        transaction.goods = goods
        transaction.fee = fee
        transaction.latitude = pickUpLatLong
        transaction.longitude = destinationLatLong
        transaction.payment = payment
        // data is sent alongside the transaction; the reply arrives through onSuccessOrder.
        interactor.callGetOrderAPI(context, transactionRestModel, transaction, data)
    }

    override fun onSuccessGetData(data: MutableList<Book>) {
        // Each source Book is copied field by field into a new Book, so the view gets fresh
        // objects rather than the interactor's instances.
        books = ArrayList()
        data.forEach { result ->
            val book = Book()

            book.name_pickup = result.name_pickup
            book.name_dest = result.name_dest
            book.add_pickup = result.add_pickup
            book.add_dest = result.add_dest
            book.duration = result.duration
            book.distance = result.distance
            book.distancemeter = result.distancemeter
            book.subtotal = result.subtotal
            book.discount = result.discount
            book.admin = result.admin
            book.price = result.price
            book.type = result.type
            book.balance = result.balance
            book.sender = result.sender
            book.phonesender = result.phonesender
            book.receiver = result.receiver
            book.phonereceiver = result.phonereceiver
            book.name_goods = result.name_goods
            book.name_weigth = result.name_weigth
            book.fee = result.fee
            book.latitude = result.latitude
            book.longitude = result.longitude
            book.totaldriver = result.totaldriver
            book.id_store = result.id_store
            book.detailstat = result.detailstat

            books.add(book)
        }

        // Logs the copied list as JSON under the "books" tag before the view opens the order
        // detail.
        Log.d("books", Gson().toJson(books))
        view.openOrder("Detail Order", books, book)
    }

    /**
     * Reads only the first entry, so an empty list throws IndexOutOfBoundsException. A null
     * basic_price, nominal, initial or distance throws NullPointerException through the !!
     * operators.
     */
    override fun onSuccessGetPrice(price: MutableList<Price>) {
        val basicPrice = price[0].basic_price
        val nominalPrice = price[0].nominal
        val initial = price[0].initial
        val distance = price[0].distance
        view.setPrice(basicPrice!!.toDouble(), nominalPrice!!.toDouble(), initial!!, distance!!)
    }

    override fun onSuccessGetVoucher(data: MutableList<Book>) {
        // Builds the list the same way as onSuccessGetData, so a voucher check and a plain data
        // load both open the same "Detail Order" view.
        books = ArrayList()
        data.forEach { result ->
            val book = Book()

            book.name_pickup = result.name_pickup
            book.name_dest = result.name_dest
            book.add_pickup = result.add_pickup
            book.add_dest = result.add_dest
            book.duration = result.duration
            book.distance = result.distance
            book.distancemeter = result.distancemeter
            book.subtotal = result.subtotal
            book.discount = result.discount
            book.admin = result.admin
            book.price = result.price
            book.type = result.type
            book.balance = result.balance
            book.sender = result.sender
            book.phonesender = result.phonesender
            book.receiver = result.receiver
            book.phonereceiver = result.phonereceiver
            book.name_goods = result.name_goods
            book.name_weigth = result.name_weigth
            book.fee = result.fee
            book.latitude = result.latitude
            book.longitude = result.longitude
            book.totaldriver = result.totaldriver
            book.id_store = result.id_store
            book.detailstat = result.detailstat

            books.add(book)
        }

        Log.d("books", Gson().toJson(books))
        view.openOrder("Detail Order", books, book)
    }

    override fun onSuccessOrder(order: Order) {
        // The loading dialog is hidden before either outcome is shown, so it closes on both paths.
        view.hideLoadingDialog()
        if (order.invoice == null){
            // A response without an invoice is reported through showMessage with code 999 instead
            // of opening the success page.
            view.showMessage(999, "Invoice number not found")
        }else{
            view.openSuccessPage(order.invoice!!)
        }
    }

    override fun onViewCreated() {
        // Permission success creates a LocationHelper on the Activity. Permission failure and
        // location failure both report the same location-permission string with code 999. The
        // context must be an Activity, or the cast throws ClassCastException.
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                GetLocation = LocationHelper(context as Activity, object : LocationHelper.LocationListener {
                    override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                        onFailedAPI(999, context.getString(R.string.reason_permission_location))
                    }

                    override fun onSuccess(location: Location) {
                        val myPosition = LatLng(location.latitude, location.longitude)
                    }

                }, "YOUR_LICENSE_KEY", "direct")
            }

            override fun onFailed() {
                onFailedAPI(999, context.getString(R.string.reason_permission_location))
            }
        }
        // Runs after locationTracking is assigned, because loadData uses it for the permission
        // check.
        loadData()
        loadPrice()
    }

    fun getFoodView(): FoodContract.View {
        return view
    }

    override fun getMarkers() {
        // Performs the same location permission check as loadData, using the callback installed in
        // onViewCreated.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadData() {
        // Only triggers the location permission check; the outcome goes to the locationTracking
        // callback.
        permissionUtil.checkLocationPermission(locationTracking)
    }

    override fun loadPrice() {
        // Requests pricing for the "food" category; the result reaches the view through
        // onSuccessGetPrice and setPrice.
        interactor.callGetPriceAPI(context, priceModel, "food")
    }
}
