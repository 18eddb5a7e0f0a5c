/*
 * Runs the topup detail screen's network calls with RxJava and reports each outcome to the
 * InteractorOutput. Each call subscribes a DisposableObserver to an observable from the given rest
 * model and adds it to one CompositeDisposable. That lets onDestroy dispose every pending call at
 * once, and onRestartDisposable swaps in a container for later calls. The detail, bank and pay
 * calls read the token from AppSession, while the profile call uses the key it is given. Every
 * observer maps errors the same way: a RestException gives its own code and message, and any other
 * Throwable gives code 999.
 */
package id.garnotor.android.feature.topup.data

import io.reactivex.observers.DisposableObserver

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.bank.Bank
import id.garnotor.android.models.bank.BankRestModel
import id.garnotor.android.models.transaction.DetailTransaction
import id.garnotor.android.models.transaction.Order
import id.garnotor.android.models.transaction.RequestTransaction
import id.garnotor.android.models.transaction.TransactionRestModel
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession

class DetailInteractor(output: DetailContract.InteractorOutput?) : DetailContract.Interactor {
    /**
     * Public and nullable: results are delivered through safe calls, so they are silently dropped
     * while output is null.
     */
    var output: DetailContract.InteractorOutput? = output
    /**
     * A var so onRestartDisposable can replace the container after it has been disposed.
     */
    private var disposable: CompositeDisposable
    private val appSession: AppSession

    init {
        this.disposable = CompositeDisposable()
        this.appSession = AppSession()
    }

    /**
     * Fetches the bank list with the session token and passes the list to onSuccessGetBank.
     */
    override fun callGetBankAPI(context: Context, restModel: BankRestModel) {
        val token = appSession.getToken(context)
        // Requires a stored token: a null token throws before any request is made.
        disposable.add(restModel.getBankAdmin(token!!)
                .subscribeWith(object : DisposableObserver<List<Bank>>() {
                    override fun onNext(response: List<Bank>) {
                        output?.onSuccessGetBank(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var message: String
                        var code: Int
                        // A RestException keeps its error code and falls back to a fixed message
                        // when it has none.
                        if (e is RestException) {
                            code = e.getErrorCode()
                            message = if (e.message != null) e.message!! else "There is an error"
                        } else {
                            // Any other error reports code 999. A Throwable without a message
                            // reports the text "null", since toString is called on the null
                            // message.
                            message = e.message.toString()
                            code = 999
                        }
                        output?.onFailedAPI(code, message)
                    }

                    // Left empty: results come only through onNext, and completion needs no
                    // callback.
                    override fun onComplete() {

                    }
                }))
    }

    override fun callGetDetailAPI(context: Context, restModel: TransactionRestModel, code: String) {
        val token = appSession.getToken(context)
        // Fetches one topup detail by code and hands it to onSuccessGetDetail.
        disposable.add(restModel.getDetailTopup(token!!, code)
                .subscribeWith(object : DisposableObserver<DetailTransaction>() {
                    override fun onNext(response: DetailTransaction) {
                        output?.onSuccessGetDetail(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var message: String
                        var code: Int
                        if (e is RestException) {
                            code = e.getErrorCode()
                            message = if (e.message != null) e.message!! else "There is an error"
                        } else {
                            message = e.message.toString()
                            code = 999
                        }
                        output?.onFailedAPI(code, message)
                    }

                    override fun onComplete() {

                    }
                }))
    }

    /**
     * Not part of the Interactor interface. It authenticates with the caller's key instead of the
     * session token and reports users to onSuccessGetUser.
     */
    fun callGetProfileAPI(context: Context, restModel: UserRestModel, key: String) {
        disposable.add(restModel.getProfileUser(key)
                .subscribeWith(object : DisposableObserver<List<User>>() {
                    override fun onNext(response: List<User>) {
                        output?.onSuccessGetUser(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var message: String
                        var code: Int
                        if (e is RestException) {
                            code = e.getErrorCode()
                            message = if (e.message != null) e.message!! else "There is an error"
                        } else {
                            message = e.message.toString()
                            code = 999
                        }
                        output?.onFailedAPI(code, message)
                    }

                    override fun onComplete() {

                    }
                }))
    }

    override fun callPayOrderAPI(context: Context, restModel: TransactionRestModel, req: RequestTransaction, id: String, bank: String, file: String?) {
        val token = appSession.getToken(context)
        // Copies the token into req.key before sending. The request itself is built from req.id,
        // which must be non-null, along with bank and the optional file.
        req.key = token
        disposable.add(restModel.payOrder(token!!, req.id!!, bank, file)
                .subscribeWith(object : DisposableObserver<Order>() {
                    override fun onNext(response: Order) {
                        // The returned Order goes to onSuccessOrder, not onSuccessPay.
                        output?.onSuccessOrder(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var message: String
                        var code: Int
                        if (e is RestException) {
                            code = e.getErrorCode()
                            message = if (e.message != null) e.message!! else "There is an error"
                        } else {
                            message = e.message.toString()
                            code = 999
                        }
                        output?.onFailedAPI(code, message)
                    }

                    override fun onComplete() {

                    }
                }))
    }

    override fun getToken(context: Context): String {
        // Throws when no token is stored, which matches the non-null contract return type.
        return appSession.getToken(context)!!
    }

    override fun onRestartDisposable() {
        // Replaces the container with the one returned by DisposableUtil.restart, so calls made afterwards are
        // tracked there.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getUserLevel(context: Context): String {
        // Reads the user's level straight from the session; no network call is made.
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        // Reads the package value from the session in the same way as getUserLevel.
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // Cancels every pending call. RxJava's CompositeDisposable also disposes anything added
        // after this point immediately, so new calls deliver nothing until onRestartDisposable
        // replaces it.
        disposable.dispose()
    }
}
