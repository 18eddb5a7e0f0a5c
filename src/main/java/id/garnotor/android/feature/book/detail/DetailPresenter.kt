/*
 * Drives a booking detail screen: on creation it asks for location permission, turns a granted
 * location into a device-token request, and loads tracking data for the view's id.
 * DetailInteractor gets this presenter as its output, so API results come back through the
 * onSuccess callbacks here, and every failure goes through onFailedAPI to view.showMessage.
 * Tracking responses fill the view's text fields and three map points (driver, pickup and
 * destination). Order methods turn displayed price strings into a RequestTransaction and submit it
 * with transactionRestModel. Book responses are copied into a fresh list and open the order, send
 * or food screen.
 */
package id.garnotor.android.feature.book.detail

import android.app.Activity
import android.content.Context
import android.location.Location
import android.util.Log
import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.callback.PermissionCallback
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.utils.AppConstant
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.PermissionUtil
import com.google.gson.Gson
import unnamed.LocationHelper
import org.osmdroid.util.GeoPoint

/**
 * Also acts as the interactor's output, so one instance both issues requests and receives their
 * results.
 */
class DetailPresenter(
    val context: Context, private val view: DetailContract.View
) : BasePresenter<DetailContract.View>(), DetailContract.Presenter,
    DetailContract.InteractorOutput {

    /**
     * Assigned only after location permission is granted, inside the locationTracking callback.
     */
    private var GetLocation: LocationHelper? = null
    /**
     * Set in onViewCreated, so getDeviceToken throws UninitializedPropertyAccessException if it
     * runs before onViewCreated.
     */
    private lateinit var locationTracking: PermissionCallback

    @JvmField
    var interactor: DetailInteractor
    /**
     * Used for the tracking, confirm, finish and book-data calls, while transactionRestModel is
     * used only for order submission.
     */
    private var restModel: BookRestModel
    private val transactionRestModel = TransactionRestModel(context)
    @JvmField
    var userrestModel: UserRestModel
    /**
     * Replaced with a new list on every book-data response, so screens never receive entries from
     * an earlier response.
     */
    private var books: ArrayList<Book>
    private var book: Book? = null
    private var permissionUtil: PermissionUtil
    var appSession: AppSession
    /**
     * A single request object reused across location fixes; each fix overwrites its latitude,
     * longitude and type before it is sent.
     */
    var req: RequestLogout

    override fun getView(): DetailContract.View {
        return view
    }

    /**
     * The interactor is built with this presenter, which is how its results reach the callbacks
     * below.
     */
    init {
        interactor = DetailInteractor(this)
        restModel = BookRestModel(context)
        userrestModel = UserRestModel(context)
        books = ArrayList()
        permissionUtil = PermissionUtil(context)
        appSession = AppSession()
        req = RequestLogout()
    }

    /**
     * The permission callback must be assigned before getDeviceToken runs, which is why it is
     * built first, before the two calls at the end.
     */
    override fun onViewCreated() {
        locationTracking = object : PermissionCallback {
            override fun onSuccess() {
                // Needs the context to be an Activity; any other Context fails the cast with a
                // ClassCastException.
                GetLocation = LocationHelper(
                    context as Activity,
                    object : LocationHelper.LocationListener {
                        override fun onSuccess(location: Location) {
                            req.latitude = location.latitude
                            req.longitude = location.longitude
                            // The store type comes from the app session and is sent with the
                            // coordinates in the same request.
                            val typestore = appSession!!.getTypeStore(context)
                            req.type = typestore
                            interactor.getDeviceToken(
                                context, userrestModel, req
                            )
                        }

                        // A failed location fix is reported with the same code and message as a
                        // refused permission, so the user sees one reason for both.
                        override fun onFailed(locationFailedEnum: LocationHelper.LocationFailedEnum) {
                            onFailedAPI(
                                999, context.getString(R.string.reason_permission_location)
                            )
                        }
                    },
                    "YOUR_LOCATION_API_KEY",
                    "direct"
                )
            }

            // Permission refused: nothing is requested, and only the message is shown.
            override fun onFailed() {
                onFailedAPI(
                    999, context.getString(R.string.reason_permission_location)
                )
            }
        }
        // The location/token flow and the data load start together, and neither waits for the
        // other.
        this.getDeviceToken()
        this.loadData()
    }

    /**
     * Does nothing more than check permission; the token request itself happens only in the
     * success path above.
     */
    override fun getDeviceToken() {
        permissionUtil.checkLocationPermission(locationTracking)
    }

    /**
     * The view's id must be non-null, otherwise the !! throws before any request is made.
     */
    override fun loadData() {
        interactor.callDataAPI(context, restModel!!, view!!.id!!)
    }

    override fun getMarkers() {
        interactor.callDataAPI(context, restModel!!, view!!.id!!)
    }

    /**
     * Sends the invoice number as given, with no check for an empty value.
     */
    override fun onFinish(no_invoice: String) {
        interactor.callFinishAPI(context, restModel, no_invoice)
    }

    /**
     * Only the first tracking entry is used; an empty list shows "No Data" with code 999 and
     * leaves the view unchanged.
     */
    override fun onSuccessData(itemResponse: List<Tracking>) {
        if (itemResponse.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        val item = itemResponse[0]
        view!!.setData(
            item.totaldriver,
            item.name_pickup,
            item.name_dest,
            item.add_pickup,
            item.add_dest,
            item.duration,
            item.distance,
            item.distancemeter,
            item.price,
            item.type,
            item.receiver,
            item.phonereceiver,
            item.name_goods,
            item.name_weigth,
            item.full_name,
            item.phone_number,
            item.img,
            item.imguser,
            item.plate,
            item.no_invoice,
            item.sender,
            item.phonesender,
            item.chat
        )
        // Each coordinate string must be present and numeric: null throws at !!, and text such as
        // "abc" makes Double.valueOf throw NumberFormatException.
        val latDriver = java.lang.Double.valueOf(item.latitude!!)
        val lngDriver = java.lang.Double.valueOf(item.longitude!!)
        val locDriver = GeoPoint(latDriver, lngDriver)
        val latPickup = java.lang.Double.valueOf(item.locpicka!!)
        val lngPickup = java.lang.Double.valueOf(item.locpickb!!)
        val locPickup = GeoPoint(latPickup, lngPickup)
        val latDest = java.lang.Double.valueOf(item.locdesa!!)
        val lngDest = java.lang.Double.valueOf(item.locdesb!!)
        val locDest = GeoPoint(latDest, lngDest)
        // For plate "B1234", the label reads "Plate: B1234"; a null plate gives "Plate: null"
        // here, though the later item.plate!! would throw.
        val plate = "Plate: " + item.plate
        // Only an exact "in pickup" status labels the marker with the pickup coordinates; any
        // other status, including null, uses the destination.
        if (item.status == "in pickup") {
            val address = item.locpicka + ", " + item.locpickb
            view!!.addMarker(
                locDriver,
                locPickup,
                locDest,
                item.plate!!,
                plate!!,
                item.status!!,
                item.type!!,
                address
            )
        } else {
            // The address is raw coordinate text, so a destination of "-6.2" and "106.8" gives
            // "-6.2, 106.8".
            val address = item.locdesa + ", " + item.locdesb
            view!!.addMarker(
                locDriver,
                locPickup,
                locDest,
                item.plate!!,
                plate!!,
                item.status!!,
                item.type!!,
                address
            )
        }
    }

    /**
     * Uses the same rest model as the other book calls, with the invoice passed through unchanged.
     */
    override fun onConfirmation(no_invoice: String) {
        interactor.callConfirmAPI(context, restModel, no_invoice)
    }

    /**
     * Handles the confirm response exactly like onSuccessData: first entry only, "No Data" when
     * empty, and the same text fields and markers.
     */
    override fun onSuccessGetConfirm(itemResponse: List<Tracking>) {
        if (itemResponse.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        val item = itemResponse[0]
        view!!.setData(
            item.totaldriver,
            item.name_pickup,
            item.name_dest,
            item.add_pickup,
            item.add_dest,
            item.duration,
            item.distance,
            item.distancemeter,
            item.price,
            item.type,
            item.receiver,
            item.phonereceiver,
            item.name_goods,
            item.name_weigth,
            item.full_name,
            item.phone_number,
            item.img,
            item.imguser,
            item.plate,
            item.no_invoice,
            item.sender,
            item.phonesender,
            item.chat
        )
        val latDriver = java.lang.Double.valueOf(item.latitude!!)
        val lngDriver = java.lang.Double.valueOf(item.longitude!!)
        val locDriver = GeoPoint(latDriver, lngDriver)
        val latPickup = java.lang.Double.valueOf(item.locpicka!!)
        val lngPickup = java.lang.Double.valueOf(item.locpickb!!)
        val locPickup = GeoPoint(latPickup, lngPickup)
        val latDest = java.lang.Double.valueOf(item.locdesa!!)
        val lngDest = java.lang.Double.valueOf(item.locdesb!!)
        val locDest = GeoPoint(latDest, lngDest)
        val plate = "Plate: " + item.plate
        if (item.status == "in pickup") {
            val address = item.locpicka + ", " + item.locpickb
            view!!.addMarker(
                locDriver,
                locPickup,
                locDest,
                item.plate!!,
                plate!!,
                item.status!!,
                item.type!!,
                address
            )
        } else {
            val address = item.locdesa + ", " + item.locdesb
            view!!.addMarker(
                locDriver,
                locPickup,
                locDest,
                item.plate!!,
                plate!!,
                item.status!!,
                item.type!!,
                address
            )
        }
    }

    /**
     * The loading dialog is hidden before the null check, so it closes whether or not an invoice
     * came back.
     */
    override fun onSuccessOrder(order: Order) {
        view!!.hideLoadingDialog()
        if (order.invoice == null) {
            view!!.showMessage(999, "Invoice number not found")
            return
        }
        val noinvoice = order.invoice
        view!!.openSuccessPage(noinvoice!!)
    }

    /**
     * Builds a plain order with no receiver, goods or store fields, unlike goodsOrder.
     */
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
        discount: String
    ) {
        val order = RequestTransaction()
        // When the decimal mode is exactly "No Decimal", dots are treated as thousands separators
        // and removed; in any other mode they stay and act as the decimal point.
        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            order.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            // An empty discount becomes 0.0, so "" sends no discount instead of failing.
            order.discount = discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").let { if (it.isEmpty()) 0.00 else it.toDouble() }
        } else {
            // Here "12.50" is kept as 12.5, and the price itself is not allowed to be empty.
            order.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            order.discount = discount.replace(AppConstant.CURRENCY.currencyData, "").let { if (it.isEmpty()) 0.00 else it.toDouble() }
        }
        // latitude and longitude are "lat,lng" pairs, sent in LatLng's "lat/lng: (a,b)" text form.
        val lat = latitude.split(",")
        // Each string must contain a comma; without one, lat[1] or lng[1] throws
        // IndexOutOfBoundsException.
        val lng = longitude.split(",")
        // Payment type is always 1 for orders built here.
        order.payment_type = 1
        order.type = type
        order.name_pickup = name_pickup
        order.add_pickup = add_pickup
        order.name_dest = name_dest
        order.add_dest = add_dest
        order.duration = duration
        order.distance = distance
        order.distancemeter = distancemeter
        // For latitude "-6.2,106.8", this produces "lat/lng: (-6.2,106.8)"; any parts after a
        // second comma are dropped.
        order.latitude = "lat/lng: (" + lat[0] + "," + lat[1] + ")"
        order.longitude = "lat/lng: (" + lng[0] + "," + lng[1] + ")"
        // The result arrives at onSuccessOrder or onFailedAPI through the interactor.
        interactor.callGetOrderAPI(context, transactionRestModel, order)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    /**
     * Asks for priced booking data instead of placing an order.
     */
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
        longitude: String,
        no_invoice: String?
    ) {
        // no_invoice may be null here and is passed through unchanged.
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
            longitude,
            no_invoice
        )
    }


    /**
     * Copies only the fields the order screen uses from each returned book, so the sender,
     * receiver and coordinate fields stay unset.
     */
    override fun onSuccessGetData(itemResponse: List<Book>) {
        // A new list is made, so a list handed to an earlier screen is not changed.
        books = ArrayList()
        for (book in itemResponse) {
            val data = Book()
            data.name_pickup = book.name_pickup
            data.name_dest = book.name_dest
            data.add_pickup = book.add_pickup
            data.add_dest = book.add_dest
            data.duration = book.duration
            data.distance = book.distance
            data.distancemeter = book.distancemeter
            data.subtotal = book.subtotal
            data.totaldriver = book.totaldriver
            data.id_store = book.id_store
            data.admin = book.admin
            data.price = book.price
            data.type = book.type
            data.balance = book.balance
            data.no_invoice = book.no_invoice
            data.status = book.status
            data.detailstat = book.detailstat
            data.payment = book.payment
            books.add(data)
        }
        // Logs the copied list as JSON under the "books" tag before the screen opens.
        run {
            val js = Gson()
            Log.d("books", js.toJson(books))
        }
        // Unlike the send variant, an empty response still opens the order screen, with an empty
        // list.
        view!!.openOrder("Detail Order", books, book)
    }

    /**
     * Sends a goods order directly, with no store id.
     */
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
        discount: String
    ) {
        // Built by goodsOrder, so the price, discount and totaldriver parsing and the coordinate
        // format match onFood.
        interactor.callGetOrderAPI(context, transactionRestModel, goodsOrder(
            totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type,
            receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, discount
        ))
    }

    /** The send and food orders' RequestTransaction, built as the send and food screens' presenters build theirs. */
    private fun goodsOrder(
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
        discount: String
    ): RequestTransaction {
        // A new request is built each time, so the caller can add fields such as id_store without
        // affecting other orders.
        val transaction = RequestTransaction()
        // Uses the same decimal-mode rule as onOrder, and also applies it to totaldriver.
        if (AppConstant.DECIMAL.decimalData == "No Decimal") {
            transaction.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
            val discountValue = discount.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "")
            transaction.discount = if (discountValue.isEmpty()) 0.00 else discountValue.toDouble()
            transaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").replace(".", "").toDouble()
        } else {
            transaction.total_order = price.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
            val discountValue = discount.replace(AppConstant.CURRENCY.currencyData, "")
            transaction.discount = if (discountValue.isEmpty()) 0.00 else discountValue.toDouble()
            transaction.totaldriver = totaldriver.replace(AppConstant.CURRENCY.currencyData, "").toDouble()
        }
        // Like onOrder, each coordinate string needs at least one comma.
        val lat = latitude.split(",")
        val lng = longitude.split(",")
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
        // Both strings use the same "lat/lng: (a,b)" text form as onOrder.
        transaction.latitude = "lat/lng: (" + lat[0] + "," + lat[1] + ")"
        transaction.longitude = "lat/lng: (" + lng[0] + "," + lng[1] + ")"
        return transaction
    }

    /**
     * Differs from onSend only in setting the store id on the built request.
     */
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
        discount: String
    ) {
        val transaction = goodsOrder(
            totaldriver, name_pickup, name_dest, add_pickup, add_dest, duration, distance, distancemeter, price, type,
            receiver, phonereceiver, nameweigth, goods, fee, latitude, longitude, discount
        )
        // Set after goodsOrder returns, because goodsOrder has no store parameter.
        transaction.id_store = id_store
        interactor.callGetOrderAPI(context, transactionRestModel, transaction)
    }

    /**
     * Requests send-type booking data, with the invoice number passed through even if null.
     */
    override fun onNextSend(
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
        name_goods: String,
        name_weigth: String,
        fee: String,
        latitude: String,
        longitude: String,
        no_invoice: String?
    ) {
        // The response arrives at onSuccessGetDataSend, where its type decides which screen opens.
        interactor.callGetDataSendAPI(
            context,
            restModel,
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
            name_goods,
            name_weigth,
            fee,
            latitude,
            longitude,
            no_invoice
        )

    }

    /**
     * Copies a wider set of fields than onSuccessGetData, including the sender, receiver, goods,
     * fee and coordinates.
     */
    override fun onSuccessGetDataSend(itemResponse: List<Book>) {
        // The list is rebuilt and logged before the empty check, so an empty response still leaves
        // books empty.
        books = ArrayList()
        for (book in itemResponse) {
            val data = Book()
            data.name_pickup = book.name_pickup
            data.name_dest = book.name_dest
            data.add_pickup = book.add_pickup
            data.add_dest = book.add_dest
            data.duration = book.duration
            data.distance = book.distance
            data.distancemeter = book.distancemeter
            data.subtotal = book.subtotal
            data.admin = book.admin
            data.price = book.price
            data.type = book.type
            data.balance = book.balance
            data.sender = book.sender
            data.phonesender = book.phonesender
            data.receiver = book.receiver
            data.phonereceiver = book.phonereceiver
            data.name_goods = book.name_goods
            data.name_weigth = book.name_weigth
            data.fee = book.fee
            data.latitude = book.latitude
            data.longitude = book.longitude
            data.no_invoice = book.no_invoice
            data.status = book.status
            data.totaldriver = book.totaldriver
            data.id_store = book.id_store
            data.detailstat = book.detailstat
            data.payment = book.payment
            books.add(data)
        }
        run {
            val js = Gson()
            Log.d("books", js.toJson(books))
        }
        // Reads the first entry. An empty response is reported as "No Data". Only a type of exactly "send"
        // opens the send screen, and every other value opens the food screen.
        if (itemResponse.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        // The decision uses the raw response's first entry, not the copy, though their type values
        // are the same.
        if (itemResponse[0].type == "send") view!!.openSend(
            "Detail Order",
            books,
            book
        ) else view!!.openFood("Detail Order", books, book)
    }

    /**
     * Handles the finish response the same way as the other tracking callbacks.
     */
    override fun onSuccessGetFinis(itemResponse: List<Tracking>) {
        if (itemResponse.isEmpty()) {
            onFailedAPI(999, "No Data")
            return
        }
        val item = itemResponse[0]
        view!!.setData(
            item.totaldriver, item.name_pickup, item.name_dest, item.add_pickup, item.add_dest,
            item.duration, item.distance, item.distancemeter, item.price, item.type,
            item.receiver, item.phonereceiver, item.name_goods, item.name_weigth,
            item.full_name, item.phone_number, item.img, item.imguser, item.plate,
            item.no_invoice, item.sender, item.phonesender, item.chat
        )
        val latDriver = java.lang.Double.valueOf(item.latitude!!)
        val lngDriver = java.lang.Double.valueOf(item.longitude!!)
        val locDriver = GeoPoint(latDriver, lngDriver)
        val latPickup = java.lang.Double.valueOf(item.locpicka!!)
        val lngPickup = java.lang.Double.valueOf(item.locpickb!!)
        val locPickup = GeoPoint(latPickup, lngPickup)
        val latDest = java.lang.Double.valueOf(item.locdesa!!)
        val lngDest = java.lang.Double.valueOf(item.locdesb!!)
        val locDest = GeoPoint(latDest, lngDest)
        val plate = "Plate: " + item.plate
        if (item.status == "in pickup") {
            val address = item.locpicka + ", " + item.locpickb
            view!!.addMarker(
                locDriver,
                locPickup,
                locDest,
                item.plate!!,
                plate!!,
                item.status!!,
                item.type!!,
                address
            )
        } else {
            val address = item.locdesa + ", " + item.locdesb
            view!!.addMarker(
                locDriver,
                locPickup,
                locDest,
                item.plate!!,
                plate!!,
                item.status!!,
                item.type!!,
                address
            )
        }
    }

    override fun onCheckStaff() {

    }


    /**
     * Every error path in this presenter, including the local 999 cases, ends in view.showMessage
     * with the code and reason unchanged.
     */
    override fun onFailedAPI(httpStatus: Int, reason: String) {
        view.showMessage(httpStatus, reason)
    }

}
