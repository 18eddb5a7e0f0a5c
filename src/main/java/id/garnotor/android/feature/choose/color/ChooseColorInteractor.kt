/*
 * Each callGetsAPI subscribes a fresh observer to the colour request and keeps it in one
 * CompositeDisposable. onDestroy disposes that composite, which cancels every request still
 * running so nothing is reported afterwards.
 */
package id.garnotor.android.feature.choose.color

import android.content.Context
import id.garnotor.android.models.color.Color
import id.garnotor.android.models.color.ColorRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Loads the colours (color/list.php) with the session token; failures that are not a
 * RestException are reported with code 999.
 */
class ChooseColorInteractor(var output: ChooseColorContract.InteractorOutput?) : ChooseColorContract.Interactor {

    private val disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetsAPI(context: Context, restModel: ColorRestModel) {
        val observer = object : DisposableObserver<List<Color>>() {
            override fun onNext(response: List<Color>) {
                output?.onSuccessGets(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    // e.message.toString() on a null message yields the text "null".
                    output?.onFailedAPI(999, e.message.toString())
                }
            }

            override fun onComplete() {
            }
        }
        // subscribeWith returns the observer itself, which is why it can be added to the
        // composite. Once onDestroy has disposed the composite, a later add disposes the new
        // observer at once.
        restModel.gets(appSession.getToken(context)).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
