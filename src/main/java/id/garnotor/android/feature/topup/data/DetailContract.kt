/*
 * Declares the topup detail screen as four cooperating interfaces: a View the screen implements, a
 * Presenter that drives it, an Interactor that makes network and session calls, and an
 * InteractorOutput that receives their results. Requests flow from View to Presenter to
 * Interactor. Interactor results come back as InteractorOutput callbacks, either a typed success
 * or onFailedAPI, which an implementer turns into View updates. The View methods cover the info
 * header, product rows, bank choice, payment mode and navigation, and they also expose input
 * values back to the presenter.
 */
package id.garnotor.android.feature.topup.data

import android.content.Context
import android.content.Intent

import androidx.core.widget.NestedScrollView

import id.garnotor.android.base.BaseInteractorImpl
import id.garnotor.android.base.BaseInteractorOutputImpl
import id.garnotor.android.base.BasePresenterImpl
import id.garnotor.android.base.BaseViewImpl
import id.garnotor.android.models.bank.Bank
import id.garnotor.android.models.bank.BankRestModel
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.models.user.User

interface DetailContract {
    interface Interactor : BaseInteractorImpl {
        /**
         * code selects the transaction to fetch. The result arrives through onSuccessGetDetail or
         * onFailedAPI.
         */
        fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String)
        fun callGetBankAPI(context: Context, restModel: BankRestModel)
        /**
         * file may be null. A success is reported through onSuccessOrder.
         */
        fun callPayOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, id: String, bank: String, file: String?)
        /**
         * Returns a non-null String, so an implementation must supply or throw when no token is
         * stored.
         */
        fun getToken(context: Context) : String
        fun getUserLevel(context: Context) : String
        fun getUserPaket(context: Context) : String

        /**
         * Pairs with onDestroy: the implementation swaps its subscription container so that calls
         * made afterwards are tracked again.
         */
        fun onRestartDisposable()
        fun onDestroy()
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        /**
         * In DetailInteractor, code is the RestException error code, or 999 for any other error.
         */
        fun onFailedAPI(code: Int, message: String)
        /**
         * detail is nullable, so receivers must handle a missing body.
         */
        fun onSuccessGetDetail(detail: DetailTransaction?)
        fun onSuccessGetUser(users: List<User>)
        fun onSuccessGetBank(banks: List<Bank>)
        fun onSuccessOrder(order: Order)
        fun onSuccessPay(message: String?)
        fun onSuccessDeleteDetail(message: String?)
        fun onSuccessFinishDetail(message: String?)
    }

    /**
     * View here is this contract's nested View, not android.view.View.
     */
    interface Presenter : BasePresenterImpl<View> {
        fun loadBank(total: Double)
        fun updateBank(bank: Bank?)
        fun loadDetail()
        /**
         * Takes the nullable detail, so it must cope with a detail that never loaded.
         */
        fun checkTunai(data: DetailTransaction?)
        fun setSelectedBank(bank: Bank)
        fun setImagePhotoPath(path: String?)
        fun onCheckPhoto()

        val typeTRX : Int
        fun getDataStruk() : DetailTransaction
        fun isOpenMain() : Boolean
        fun getPaygateUrl() : String

        /**
         * Receives the Intent that opened the screen.
         */
        fun onViewCreated(intent: Intent)
        fun onDestroy()
    }

    /**
     * Inside this contract, the name View refers to this interface and shadows android.view.View.
     */
    interface View : BaseViewImpl {
        fun loadPhoto(path: String)
        fun openImageChooser(action: String, title: String, key: String)
        fun showTunaiView()
        fun showNonTunaiView()
        fun showPayGateView()
        fun updateBank(bank: Bank, total: String)
        /**
         * customer and dueDate may be null, and all other fields arrive as preformatted strings.
         */
        fun setInfo(id: String, total: String, date: String, customer: String?, payment: String, status: String, dueDate: String?)
        fun setProducts(products: MutableList<DetailTransaction.Data>)
        fun setBank(banks: MutableList<Bank>)
        fun setUser(balance: String)

        fun onPremiumPage(isPremium: Boolean)
        fun onKitchenPage()
        fun onWaiterPage()
        fun openWebviewPage(title: String, url: String)
        fun openPaymentDialog()
        fun openSuccessPage(id: String)
        fun openPayGatePage()
        fun enableBtn(status: String?)
        fun showMessage(messageType: Int, message: String?)
        fun reloadData()
        fun onClose()
        /**
         * Overloads onClose with a closeType so the screen can close in more than one way.
         */
        fun onClose(closeType: Int)
        fun getParentLayout() : NestedScrollView
        fun getTitleValue() : String
        /**
         * Returns the total as a Double, the same type loadBank takes.
         */
        fun getTotalValue() : Double
        fun getBankValue() : String
        fun hideShowActionButton(visible: Int)
    }
}
