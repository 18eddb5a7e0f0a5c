/*
 * Each call subscribes a new observer to the staff request and keeps it in one
 * CompositeDisposable. onDestroy disposes that composite, which cancels running requests and stops
 * any callback to the presenter.
 */
package id.garnotor.android.feature.choose.kurir

import android.content.Context
import id.garnotor.android.models.staff.Staff
import id.garnotor.android.models.staff.StaffRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Loads the couriers (settings/datastaff.php) with the session token; failures that are not a
 * RestException are reported with code 999.
 */
class ChooseKurirInteractor(var output: ChooseKurirContract.InteractorOutput?) : ChooseKurirContract.Interactor {

    private val disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetKurirAPI(context: Context, restModel: StaffRestModel) {
        val observer = object : DisposableObserver<List<Staff>>() {
            override fun onNext(response: List<Staff>) {
                output?.onSuccessGets(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                if (e is RestException) {
                    // The fallback keeps the message non-null, as onFailedAPI requires a String.
                    output?.onFailedAPI(e.errorCode, e.message ?: "There is an error")
                } else {
                    // A null message turns into the text "null" here.
                    output?.onFailedAPI(999, e.message.toString())
                }
            }

            override fun onComplete() {
            }
        }
        // subscribeWith hands back the observer so it can be tracked. After onDestroy, adding it
        // to the disposed composite disposes it immediately.
        restModel.getKurir(appSession.getToken(context)).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
