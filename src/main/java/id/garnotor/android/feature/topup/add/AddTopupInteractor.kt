/*
 * Runs the top-up and price requests for the top-up screen and passes each result or failure to
 * its output. Every subscription goes into one CompositeDisposable, so onDestroy can cancel them
 * all together. Both requests read the saved session token first and require it to be present.
 */
package id.garnotor.android.feature.topup.add

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.models.topup.Topup
import id.garnotor.android.models.topup.TopupRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import id.garnotor.android.utils.DisposableUtil

import io.reactivex.observers.DisposableObserver

class AddTopupInteractor(var output: AddTopupContract.InteractorOutput?) : AddTopupContract.Interactor {
    /**
     * Declared as var so onRestartDisposable can swap in the container returned by
     * DisposableUtil.restart. Later requests are added to the new container.
     */
    private var disposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()

    override fun callAddTopupAPI(context: Context, restModel: TopupRestModel, amount: String) {
        val token = appSession.getToken(context)

        disposable.add(restModel
                .addTopup(token!!, amount)
                .subscribeWith(object : DisposableObserver<List<Topup>>() {
                    // Errors that are not a RestException report code 999 with the exception text,
                    // which reads "null" when the exception has no message. A RestException
                    // supplies its own code, with a fallback message when it has none.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var code = 999
                        var message = e.message.toString()
                        if (e is RestException){
                            code = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        output?.onFailedAPI(code, message)
                    }

                    // Each emitted list is forwarded as it arrives. Completion needs no action.
                    override fun onNext(list: List<Topup>) {
                        output?.onSuccessAddTopup(list)
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    override fun callGetPriceAPI(context: Context, restModel: PriceRestModel, amount: Double) {
        val token = appSession.getToken(context)

        disposable.add(restModel
                .gets(token!!, amount)
                .subscribeWith(object : DisposableObserver<List<Price>>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var code = 999
                        var message = e.message.toString()
                        if (e is RestException){
                            code = e.errorCode
                            message = e.message ?: "There is an error"
                        }
                        output?.onFailedAPI(code, message)
                    }

                    override fun onNext(list: List<Price>) {
                        output?.onSuccessGetPrice(list)
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    override fun onRestartDisposable() {
        disposable = DisposableUtil.restart(disposable)
    }

    /**
     * clear disposes every pending request, so none of them reaches the output afterwards. The
     * container stays usable for new requests.
     */
    override fun onDestroy() {
        disposable.clear()
    }
}
