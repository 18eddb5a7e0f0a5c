/*
 * Drives the car booking screen: it loads the fare when the view is created, forwards route
 * details to CarInteractor and turns the interactor's callbacks into view calls. The presenter is
 * its own InteractorOutput, so each request made through interactor comes back to one of the
 * onSuccess methods here or to onFailedAPI, which shows the error on the view. Route quotes and
 * voucher checks both rebuild the books list and open the same order screen. onOrder parses the
 * displayed price strings into a RequestTransaction before submitting it.
 */
package id.garnotor.android.feature.book.car

import android.app.Activity
import android.content.Context
import android.location.Location

import com.google.android.gms.maps.model.LatLng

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
 * Passing this to CarInteractor makes the presenter receive every API result. The rest models are
 * built once from the same context and reused for every call.
 */
class CarPresenter(val context: Context,private val view: CarContract.View): BasePresenter<CarContract.View>(), CarContract.Presenter, CarContract.InteractorOutput {
    private var locationTracking: PermissionCallback?= null
    private var interactor = CarInteractor(this)
    private var GetLocation: LocationHelper?= null
    private var restModel 	= BookRestModel(context)
    private var priceModel = PriceRestModel(context)
    private var transactionRestModel = TransactionRestModel(context)
    private var permissionUtil = PermissionUtil(context)
    /**
     * Replaced with a fresh list on every data or voucher result, so only the latest response is
     * kept.
     */
    private var books:  ArrayList<Book> = ArrayList()
    private var book: Book? = null

    /**
     * Builds the location permission callback and requests the fare right away. Both location
     * failure paths report through onFailedAPI with code 999 and the location permission text.
     */
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback{
            override fun onSuccess() {
                // The cast requires the presenter to be built with an Activity context; any other
                // Context throws ClassCastException once permission succeeds.
                GetLocation = LocationHelper(context as Activity,
                    object : LocationHelper.LocationListener{
                        override fun onSuccess(location: Location) {
                            val latlng = LatLng(location.latitude, location.longitude)
                        }
                        override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                            val msg = context.getString(R.string.reason_permission_location)
                            onFailedAPI(999, msg)
                        }
                },"YOUR_LOCATION_KEY", "direct")
            }
            override fun onFailed() {
                val msg = context.getString(R.string.reason_permission_location)
                onFailedAPI(999, msg)
            }
        }
        loadPrice()

    }
    /**
     * Disposes the interactor's pending requests so that results stop reaching the view.
     */
    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onCheckStaff() {

    }

    /**
     * Interactor errors and location failures both end here and are shown unchanged through
     * view.showMessage.
     */
    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode, msg)
    }
    override fun loadPrice() {
        interactor.callGetPriceAPI(context, priceModel, "car")
    }

    override fun onSuccessGetPrice(list: List<Price>) {
        // Only the first fare entry is used. An empty list throws IndexOutOfBoundsException, a
        // null field throws through !!, and a non-numeric string throws NumberFormatException. For
        // example, nominal "5000" becomes 5000.0.
        val nominalPrice = list[0].nominal!!.toDouble()
        val basicPrice = list[0].basic_price!!.toDouble()
        val initial = list[0].initial!!
        val distance = list[0].distance!!

        // The argument order differs from the field order above: basic_price is passed first as
        // basicPrice, and nominal second.
        view.setPrice(basicPrice, nominalPrice, initial, distance)
    }

    override fun onNext(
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
        longitude: String
    ) {
        // A blank or empty name_dest stops here with code 999 and no request is sent; the other
        // fields are forwarded without any check.
        if(name_dest.isBlank() || name_dest.toString().isEmpty()) {
            val code = 999
            val msg = "Pickup Location must be filled"
            view.showMessage(code, msg)
        } else {

             interactor.callGetDataAPI(
                 context,
                 restModel,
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
                 longitude
             )

        }
    }

    /**
     * Copies the listed fields of each returned Book into a fresh Book, so any other field of the
     * response is not carried to the order screen.
     */
    override fun onSuccessGetData(list: List<Book>) {
        books = ArrayList()
        list.forEach {
            val book = Book()
            book.name_pickup = it.name_pickup
            book.name_dest = it.name_dest
            book.add_pickup = it.add_pickup
            book.add_dest = it.add_dest
            book.duration = it.duration
            book.distance = it.distance
            book.distancemeter = it.distancemeter
            book.subtotal = it.subtotal
            book.discount = it.discount
            book.admin = it.admin
            book.price = it.price
            book.type = it.type
            book.balance = it.balance
            book.latitude = it.latitude
            book.longitude = it.longitude
            books.add(book)
        }
        view.openOrder("Detail Order", books, this.book)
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
        val req = RequestTransaction()
        // In the no-decimal mode the currency text and every dot are stripped, so dots are treated
        // as thousands separators: "12.500", once the currency is removed, becomes 12500.0. An
        // empty discount becomes 0.00, while an empty price throws NumberFormatException.
        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            req.total_order = price.replace(AppConstant.CURRENCY.currencyData.toString(), "").replace(".", "").toDouble()
            req.discount = discount.replace(AppConstant.CURRENCY.currencyData.toString(), "").replace(".", "").let { if (it.isEmpty()) 0.00 else it.toDouble() }
        } else {
            // Otherwise the dots stay as decimal points, so "12.50" parses to 12.5.
            req.total_order = price.replace(AppConstant.CURRENCY.currencyData.toString(), "").toDouble()
            req.discount = discount.replace(AppConstant.CURRENCY.currencyData.toString(), "").let { if (it.isEmpty()) 0.00 else it.toDouble() }
        }

        // Both coordinate strings are "lat,lng" pairs sent in LatLng's text form
        val lat = latitude.split(",")
        // A value without a comma throws IndexOutOfBoundsException. "-6.2,106.8" becomes "lat/lng:
        // (-6.2,106.8)", and anything after a second comma is dropped.
        val latitudeText = "lat/lng: (${lat[0]},${lat[1]})"

        val longitudeParts = longitude.split(",")
        val longitudeText = "lat/lng: (${longitudeParts[0]},${longitudeParts[1]})"


        // payment_type is always 1 on this path, while the payment argument is copied into payment
        // unchanged.
        req.payment_type = 1
        req.type = type
        req.name_pickup = name_pickup
        req.add_pickup = add_pickup
        req.name_dest = name_dest
        req.add_dest = add_dest
        req.duration = duration
        req.distance = distance
        req.distancemeter = distancemeter
        req.latitude = latitudeText
        req.longitude = longitudeText
        req.payment = payment
        interactor.callGetOrderAPI(context, transactionRestModel, req)
    }

    /**
     * The loading dialog is hidden before the invoice is checked, so it is closed on both
     * branches; only a non-null invoice opens the success page.
     */
    override fun onSuccessOrder(order: Order) {
        view.hideLoadingDialog()
        if (order.invoice == null) {
            val code = 999
            val msg = "Invoice number not found"
            view.showMessage(code, msg)
        } else {
            view.openSuccessPage(order.invoice.toString())
        }
    }

    /**
     * Nothing is validated here, unlike onNext; every field and the voucher code go straight to
     * callGetVoucherAPI.
     */
    override fun checkVoucher(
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
        voucher: String
    ) {
        interactor.callGetVoucherAPI(
            context,
            restModel,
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
            voucher
        )
    }

    /**
     * Same copy as onSuccessGetData, so a voucher result replaces books and reopens the order
     * screen with the same title.
     */
    override fun onSuccessGetVoucher(list: List<Book>) {
        books = ArrayList()
        list.forEach {
            val book = Book()
            book.name_pickup = it.name_pickup
            book.name_dest = it.name_dest
            book.add_pickup = it.add_pickup
            book.add_dest = it.add_dest
            book.duration = it.duration
            book.distance = it.distance
            book.distancemeter = it.distancemeter
            book.subtotal = it.subtotal
            book.discount = it.discount
            book.admin = it.admin
            book.price = it.price
            book.type = it.type
            book.balance = it.balance
            book.latitude = it.latitude
            book.longitude = it.longitude
            books.add(book)
        }
        view.openOrder("Detail Order", books, this.book)
    }
}
