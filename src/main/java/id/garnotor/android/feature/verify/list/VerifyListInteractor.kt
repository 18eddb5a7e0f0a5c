/*
 * Fetches the verification list with the stored session token and reports the outcome to an
 * InteractorOutput. Each request's observer is kept in a CompositeDisposable so onDestroy can
 * cancel it. onRestartDisposable replaces that container with whatever DisposableUtil.restart
 * returns.
 */
package id.garnotor.android.feature.verify.list

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.verify.Verify
import id.garnotor.android.models.verify.VerifyRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class VerifyListInteractor(var output: VerifyListContract.InteractorOutput?) :
    VerifyListContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetProductsAPI(context: Context, restModel: VerifyRestModel) {
        // If no token is stored, the token!! below throws NullPointerException before any request
        // is made.
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<List<Verify>>() {
            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Failures that are not RestException report code 999 with the exception message.
                // A null message becomes the text "null" through toString.
                var code = 999
                var message = e.message.toString()

                // A RestException carries its own error code, and a missing message falls back to
                // a fixed text.
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                }

                // When output is null, the result is dropped without any report.
                output?.onFailedAPI(code, message)
            }

            // Each emitted list is forwarded as it arrives. onComplete adds nothing.
            override fun onNext(response: List<Verify>) {
                output?.onSuccessGetProducts(response)
            }

            override fun onComplete() {
            }


        }
        // subscribe first, then keep the observer so it is disposed with the interactor
        restModel.gets(
                token!!
        ).subscribeWith(observer)
        // After onDestroy the composite is disposed, and RxJava disposes anything added to a
        // disposed composite at once. A later call therefore needs onRestartDisposable first to
        // stay subscribed.
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
