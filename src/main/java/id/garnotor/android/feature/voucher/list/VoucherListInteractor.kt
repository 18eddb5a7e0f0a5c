/*
 * Fetches the discount list with the stored session token and reports the outcome to its output.
 * callGetDiscountAPI subscribes a DisposableObserver to the rest model's stream and keeps it in a
 * CompositeDisposable. onDestroy disposes that container, so the observer is cut off when the
 * screen goes away. Because output is nullable, every callback is skipped while it is null.
 */
package id.garnotor.android.feature.voucher.list

import android.content.Context
import id.garnotor.android.models.discount.Discount
import id.garnotor.android.models.discount.DiscountRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class VoucherListInteractor(var output: VoucherListContract.InteractorOutput?): VoucherListContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDiscountAPI(context: Context, restModel: DiscountRestModel) {
        // The token must be present: the token!! at the subscribe call throws before any request
        // is made if the session has none.
        val token = this.appSession.getToken(context)
        val observer = object: DisposableObserver<List<Discount>>() {


            override fun onNext(response: List<Discount>) {
                output?.onSuccessGetDiscount(response)
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                // A RestException keeps its own code and falls back to a fixed message. Any other
                // throwable is reported with code 999 and its message text, which becomes the
                // string "null" when the message is absent.
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    errorCode = 999
                }
                output?.onFailedAPI(errorCode, message)
            }
        }
        // subscribe first, then keep the observer so onDestroy can dispose it
        restModel.gets(token!!).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // The field is replaced with whatever container DisposableUtil.restart returns, so later
        // calls add to that new container.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
