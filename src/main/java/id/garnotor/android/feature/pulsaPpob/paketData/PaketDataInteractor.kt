package id.garnotor.android.feature.pulsaPpob.paketData

import android.content.Context
import id.garnotor.android.models.pulsaPpob.PulsaPpob
import id.garnotor.android.models.pulsaPpob.PulsaPpobRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Fetches the PPOB products of one kind (jenis) matching a search text; results go to output,
 * and are dropped once output is null.
 */
class PaketDataInteractor(var output: PaketDataContract.InteractorOutput?) : PaketDataContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callPrefixAPI(context: Context, restModel: PulsaPpobRestModel, jenis: String, search: String) {
        val token = appSession.getToken(context)
        disposable.add(restModel.searchToken(token, jenis, search)
            .subscribeWith(object : DisposableObserver<List<PulsaPpob?>>() {
                override fun onNext(response: List<PulsaPpob?>) {
                    output?.onSuccessPrefix(response.filterNotNull())
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    var code = 999
                    var message = e.message.toString()
                    if (e is RestException) {
                        code = e.errorCode
                        message = e.message ?: "There is an error"
                    }
                    output?.onFailedAPI(code, message)
                }

                override fun onComplete() {}
            }))
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
