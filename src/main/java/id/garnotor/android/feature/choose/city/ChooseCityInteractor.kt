/*
 * Runs the city list and search requests for the picker and reports each outcome to the output.
 * Both calls read the session token, subscribe a fresh observer to the rest model's observable,
 * and add it to one shared CompositeDisposable. onRestartDisposable and onDestroy then act on that
 * composite as a whole. Lists are passed on as received, and failures become a code and a message.
 */
package id.garnotor.android.feature.choose.city

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.city.City
import id.garnotor.android.models.city.CityRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class ChooseCityInteractor(output: ChooseCityContract.InteractorOutput?): ChooseCityContract.Interactor {

    /**
     * Nullable and reassignable; while it is null, results and errors are dropped.
     */
    var output: ChooseCityContract.InteractorOutput? = output

    private val appSession = AppSession()
    private var disposable = CompositeDisposable()

    override fun callGetDataAPI(context: Context, restModel: CityRestModel) {
        // A null token throws at the !! below before any request is made.
        val authorization = appSession.getToken(context)

        val load = object : DisposableObserver<List<City>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                // A RestException keeps its own code and falls back to a generic text when it has
                // no message. Any other error gets code 999, and its message becomes the text,
                // which reads "null" when absent.
                val message = if (e is RestException) {
                    errorCode = e.errorCode
                    e.message ?: "There is an error"
                }else {
                    errorCode = 999
                    e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<City>) {
                // Each emitted list is forwarded as is, and onComplete adds nothing.
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {
            }
        }
        restModel.gets(authorization!!).subscribeWith(load)
        // The observer is added after subscribing. An RxJava composite that is already disposed
        // disposes any observer added to it at once, so requests made after onDestroy report
        // nothing.
        disposable.add(load)
    }

    override fun callSearchAPI(context: Context, restModel: CityRestModel, search: String) {
        val authorization = appSession.getToken(context)

        val load = object : DisposableObserver<List<City>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message = if (e is RestException) {
                    errorCode = e.errorCode
                    e.message ?: "There is an error"
                }else {
                    errorCode = 999
                    e.message.toString()
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<City>) {
                output?.onSuccessGetData(response)
            }

            override fun onComplete() {
            }
        }
        restModel.search(authorization!!, search).subscribeWith(load)
        disposable.add(load)
    }

    override fun onRestartDisposable() {
        // Replaces the composite with whatever DisposableUtil.restart returns; later requests are
        // added to the new one.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
