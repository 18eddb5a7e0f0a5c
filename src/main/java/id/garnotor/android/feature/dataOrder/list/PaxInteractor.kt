/*
 * Runs the pax screen's network requests through CheckInRestModel and UserRestModel as RxJava
 * streams and turns their results into InteractorOutput callbacks. Each call reads the session
 * token from AppSession, subscribes a DisposableObserver, and adds it to a shared
 * CompositeDisposable so pending requests can be cancelled together. Success goes to a method
 * picked per call, and every failure is mapped to a code and message and passed to onFailedAPI.
 * onRestartDisposable cancels pending work and installs a fresh container. onDestroy only cancels,
 * so later calls are disposed as soon as they are added.
 */
package id.garnotor.android.feature.dataOrder.list

import android.content.Context

import id.garnotor.android.models.checkIn.CheckIn
import id.garnotor.android.models.checkIn.CheckInRestModel
import id.garnotor.android.models.user.RequestLogout
import id.garnotor.android.models.user.User
import id.garnotor.android.models.user.UserRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class PaxInteractor(
    var output: PaxContract.InteractorOutput?
) : PaxContract.Interactor {

    /**
     * Declared var because onRestartDisposable swaps in a new container. A disposed
     * CompositeDisposable disposes anything added to it right away.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDetailAPI(
        context: Context, restModel: CheckInRestModel, id: String
    ) {
        // getToken must return a value. If it returns null, the !! throws here, before any request
        // is made or any observer is created.
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onNext(response: List<CheckIn>) {
                output?.onSuccessGetData(response)
            }

            // A failure that is not a RestException uses code 999 and the throwable's message, and
            // a null message becomes the text null through toString. A RestException keeps its own
            // code, with a fixed fallback text if its message is null.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        // subscribeWith returns the same observer, which is then tracked so that dispose can
        // cancel the request.
        restModel.getsdata(token, id).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callGetDetail2API(context: Context, restModel: CheckInRestModel, id: String) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onNext(response: List<CheckIn>) {
                // Makes the same getsdata request as callGetDetailAPI, but routes the result to
                // onSuccessGetData2 so the receiver can tell the two apart.
                output?.onSuccessGetData2(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        restModel.getsdata(token, id).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callStartDrive(
        context: Context, restModel: CheckInRestModel, id: String, latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onNext(response: List<CheckIn>) {
                // Starting a drive reports its returned list through onSuccessGetData, the same
                // callback that callGetDetailAPI uses.
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        restModel.startDrive(token, id, latitude, longitude).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callSearchByBarcodeAPI(
        context: Context, restModel: CheckInRestModel, search: String
    ) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onNext(response: List<CheckIn>) {
                output?.onSuccessByBarcode(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        restModel.searchByBarcode(token, search).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callFinishDrive(
        context: Context, restModel: CheckInRestModel, id: String, latitude: String,
        longitude: String
    ) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onNext(response: List<CheckIn>) {
                // Finishing a drive also reports through onSuccessGetData, so the receiver handles
                // the start, finish and detail results alike.
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        restModel.finishDrive(token, id, latitude, longitude).subscribeWith(observer)
        disposable.add(observer)
    }


    override fun callGetCheckInsAPI(context: Context, restModel: CheckInRestModel, id: String) {
        val token = appSession.getToken(context)!!
        val observer = object : DisposableObserver<List<CheckIn>>() {
            override fun onNext(response: List<CheckIn>) {
                // The list from gets is delivered as products, separate from the detail lists.
                output?.onSuccessGetProducts(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        restModel.gets(token, id).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun getDeviceToken(context: Context, restModel: UserRestModel, req: RequestLogout) {
        val tokenK = appSession.getToken(context)
        val tokenD = appSession.getDeviceToken(context)
        // The request passed in is filled in place. type is fixed to driver, key carries the
        // session token and token carries the device token. Neither token is checked for null
        // here.
        req.type = "driver"
        req.key = tokenK
        req.token = tokenD
        val observer = object : DisposableObserver<User>() {
            // The returned User is not forwarded, so only failures reach the output.
            override fun onNext(response: User) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }
                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {

            }
        }
        restModel.getToken(req).subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Drop the running subscriptions and continue with a fresh container
        disposable.dispose()
        // The new container lets calls made after a restart be tracked and cancelled again.
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // Unlike onRestartDisposable, no new container is created. Any call made afterwards has
        // its observer disposed as soon as it is added.
        disposable.dispose()
    }
}
