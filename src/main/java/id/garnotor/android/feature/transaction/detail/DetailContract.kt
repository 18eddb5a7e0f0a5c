/*
 * Declares the contract for the transaction detail screen: the Presenter drives the View and calls
 * the Interactor, and the Interactor reports results back through InteractorOutput. Each network
 * call ends in either a success callback or onFailedAPI, never both, as DetailInteractor shows.
 * The View takes the receipt data in one setInfo call and exposes page navigation, sharing,
 * printing and payment dialogs for the presenter to trigger.
 */
package id.garnotor.android.feature.transaction.detail

import android.content.Context
import android.content.Intent

import androidx.core.widget.NestedScrollView

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.TransactionRestModel

import java.text.ParseException

interface DetailContract {
    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * The detail response is declared nullable, so receivers must handle a null.
         */
        fun onSuccessGetDetail(response: DetailTransaction?)
        /**
         * errCode carries the RestException code, or 999 for any other error in DetailInteractor.
         */
        fun onFailedAPI(errCode: Int, error: String)
        /**
         * msg is the message field of the payment response and may be null.
         */
        fun onSuccessPay(msg: String?)
        fun onSuccessFinishDetail(msg: String?)
    }


    interface Interactor : BaseInteractorImpl {
        fun onDestroy()
        /**
         * Fetches one transaction by id using the session token.
         */
        fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, id: String)
        /**
         * The total is sent as a string.
         */
        fun callPayPiutangAPI(context: Context, restModel: TransactionRestModel, id: String, total: String)
        /**
         * Declared non-null; DetailInteractor throws when no token is stored.
         */
        fun getToken(context: Context) : String
        fun getUserLevel(context: Context): String?
        fun getUserPaket(context: Context): String?
        fun onRestartDisposable()
    }

    interface View : BaseViewImpl {
        fun setProducts(products: List<DetailTransaction.Data>)
        fun onClose()
        /**
         * Overload of onClose that takes an id.
         */
        fun onClose(id: Int)
        /**
         * Receives every receipt field in one call; the nullable ones may be absent for a
         * transaction.
         */
        fun setInfo(
            receiptNumber: String,
            totalOrder: String,
            totalLast: String,
            date: String,
            operator: String?,
            customer: String?,
            table: String?,
            supplier: String?,
            payment: String,
            status: String,
            paid: String?,
            change: String?,
            serviceCharge: String?,
            tax: String?,
            discount: String?,
            debt: String?,
            storeName: String,
            storeAddress: String,
            storeEmail: String,
            storePhone: String,
            footer: String,
            logo: String?,
            tableId: String,
            orderLink: String,
            dueDate: String
        )

        fun showMessage(errCode: Int, msg: String?)
        fun onKitchenPage()
        fun onWaiterPage()
        fun onPremiumPage(status: Boolean)
        fun openWebviewPage(action: String, link: String)
        fun openMapsPage(link: String)
        fun getTitleValue(): String
        fun hideShowActionButton(visibility: Int)
        fun reloadData()
        fun openPrinterPage()
        fun enableBtn(status: String?)
        /**
         * Declares ParseException so callers know that reading the total can fail on malformed
         * text.
         */
        @Throws(ParseException::class)
        fun getTotalValue() : Double
        fun openPaymentDialog()
        fun getParentLayout(): NestedScrollView
        fun openShare(link: String)
        fun openSuccessPage(title: String)
    }

    /**
     * Bound to this contract's View through BasePresenterImpl.
     */
    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated(intent: Intent)
        fun GetTracking(data: DetailTransaction?)
        fun loadDetail()
        fun onDestroy()
        fun onPay(amount: String)
        fun getDataStruk(): DetailTransaction?
        fun isOpenMain(): Boolean
        fun onCheckBluetooth()
        fun onCheckShare()
        fun onShare()
        val typeTRX: Int
    }
}
