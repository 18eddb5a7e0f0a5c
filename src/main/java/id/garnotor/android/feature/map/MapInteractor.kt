/*
 * Fetches tracking records for one driver from the given TrackingRestModel and hands the outcome
 * to output, and also reads token, level and package strings from AppSession. Every request
 * subscription is held in one CompositeDisposable, so a single dispose call cancels all pending
 * requests together.
 */
package id.garnotor.android.feature.map

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.tracking.Tracking
import id.garnotor.android.models.tracking.TrackingRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class MapInteractor(
    var output: MapContract.InteractorOutput?
) : MapContract.Interactor {


    private var appSession = AppSession()
    private var disposable = CompositeDisposable()

    override fun callGetDataAPI(context: Context, restModel: TrackingRestModel, driver: String) {
        // If the composite has already been disposed, RxJava disposes this observer at once, so no
        // callback reaches output.
        disposable.add(
            restModel.getTracking(driver)
                .subscribeWith(object : DisposableObserver<List<Tracking>>(){
                    override fun onNext(response: List<Tracking>) {
                        // When output is null the records are dropped without notice.
                        output?.onSuccessGetData(response)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        // A failure with no message becomes the text "null" here, and the code
                        // stays 999 unless the error is a RestException.
                        var errorMessage = e.message.toString()
                        var code = 999
                        when (e) {
                            is RestException -> {
                                code = e.errorCode
                                errorMessage = e.message ?: "There is an error"
                            }
                        }

                        output?.onFailedAPI(code, errorMessage)
                    }

                    override fun onComplete() {

                    }
                })
        )
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        // A disposed composite cannot hold new work, so a fresh one replaces it and later
        // callGetDataAPI calls run normally.
        disposable = CompositeDisposable()
    }

    override fun getToken(context: Context): String {
        return appSession.getToken(context)
    }

    override fun getUserLevel(context: Context): String {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // The composite is not replaced here, so any request started after this is cancelled
        // immediately.
        disposable.dispose()
    }

}
