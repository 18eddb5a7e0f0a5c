/*
 * Declares the motorbike booking flow, shaped like the car contract but with loadData and
 * getMarkers on the presenter. The view sends pickup, destination, route and price as strings, and
 * the presenter forwards them to the interactor with a Context and REST model. Results return
 * through InteractorOutput as Book lists, Price data or the created Order.
 */
package id.garnotor.android.feature.book.ride

import android.content.Context
import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.book.Book
import id.garnotor.android.models.book.BookRestModel
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel

/**
 * Contracts for the motorbike (ride) booking screen. RideActivity implements View and creates the Presenter.
 */
interface RideContract {
    interface View : BaseViewImpl {
        /**
         * The list is read-only here and book may be null, so the view must accept a null book.
         */
        fun openOrder(title: String, list: List<Book>, book: Book?)
        fun openSuccessPage(id: String)
        /**
         * message is nullable although onFailedAPI's msg is declared non-null.
         */
        fun showMessage(code: Int, message: String?)
        /**
         * Rates of the ride type: base fare, price per metre, area code and maximum distance.
         */
        fun setPrice(basic_price: Double, price: Double, code: String, max: Int)
    }

    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun onDestroy()
        fun onCheckStaff()
        fun loadPrice()
        fun loadData()
        fun getMarkers()
        /**
         * Eleven Strings in the same order as callGetDataAPI after its context and REST model;
         * swapped arguments still compile, so keep the order in step.
         */
        fun onNext(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String)
        /**
         * The interactor's order call takes a RequestTransaction instead of these strings, so the
         * presenter builds the request from them, including discount and payment.
         */
        fun onOrder(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, discount: String, payment: String)
        /**
         * Same fields as onNext with voucher last, matching callGetVoucherAPI; its reply comes
         * back as onSuccessGetVoucher.
         */
        fun checkVoucher(name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String)
    }

    interface Interactor : BaseInteractorImpl {
        fun callGetDataAPI(context: Context, restModel: BookRestModel, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String)
        fun callGetOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction)
        /**
         * Takes only the type string; the reply comes back to onSuccessGetPrice as a Price list,
         * for the presenter to pass on through setPrice.
         */
        fun callGetPriceAPI(context: Context, restModel: PriceRestModel, type: String)
        fun callGetVoucherAPI(context: Context, restModel: BookRestModel, name_pickup: String, name_dest: String, add_pickup: String, add_dest: String, duration: String, distance: String, distancemeter: String, price: String, type: String, latitude: String, longitude: String, voucher: String)
        fun onRestartDisposable()
        /**
         * Nullable, so callers must cope with a missing value from each of these reads.
         */
        fun getToken(context: Context): String?
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onDestroy()
    }

    /**
     * Interactor results come back through here. Failures carry a code (999 when not a
     * RestException) and a message.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(errorCode: Int, msg: String)
        fun onSuccessGetData(list: List<Book>)
        fun onSuccessOrder(order: Order)
        fun onSuccessGetPrice(list: List<Price>)
        fun onSuccessGetVoucher(list: List<Book>)
    }
}
