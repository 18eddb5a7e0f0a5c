/*
 * Sends the token product search with the session token and passes the outcome to the
 * InteractorOutput: the product list on success, or an error code and message on failure. Each
 * request's observer goes into one CompositeDisposable, so onDestroy can cancel them together.
 * onRestartDisposable must come before any later request, because an observer added to a disposed
 * composite would be cancelled at once.
 */
package id.garnotor.android.feature.pulsaPpob.tokenPln

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class TokenPlnInteractor(
    output: TokenPlnContract.InteractorOutput?
) : TokenPlnContract.Interactor {

    var output: TokenPlnContract.InteractorOutput? = output
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()

    override fun callPrefixAPI(
        context: Context,
        restModel: PulsaPpobRestModel,
        jenis: String,
        search: String
    ) {
        // The !! throws straight away if the session holds no token, before any request is sent.
        val token = appSession.getToken(context)
        disposable.add(restModel.searchToken(token!!, jenis, search)
            .subscribeWith(object : DisposableObserver<List<PulsaPpob?>>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var message = e.message.toString()
                    // Errors other than RestException get code 999 and the raw message, which
                    // becomes the text "null" when the throwable has no message.
                    var errCode = 999
                    if (e is RestException) {
                        message = e.message?: "There is an error"
                        errCode = e.errorCode
                    }
                    output?.onFailedAPI(errCode, message)
                }

                override fun onNext(response: List<PulsaPpob?>) {
                    output?.onSuccessPrefix(response)
                }

                override fun onComplete() {}
            })
        )
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
