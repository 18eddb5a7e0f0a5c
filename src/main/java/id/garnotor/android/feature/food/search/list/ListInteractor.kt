/*
 * Runs the store search request with the saved session token and reports either the list or a
 * failure code to its output, which ListPresenter sets to itself. Every request's observer is kept
 * in one CompositeDisposable, so onDestroy can dispose all pending requests at once.
 */
package id.garnotor.android.feature.food.search.list

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

class ListInteractor(var output: ListContract.InteractorOutput?) : ListContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession: AppSession = AppSession()

    override fun callGetsAPI(context: Context, restModel: StoreRestModel, search: String, feature: String) {
        val token = appSession.getToken(context)
        // Throws if no token is stored in the session.
        val request = restModel.searchResto(token!!, search, feature)
        val observer = object : DisposableObserver<MutableList<Store>>() {
            override fun onNext(response: MutableList<Store>) {
                output?.onSuccessGets(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var code: Int
                var errorMessage: String

                // A RestException keeps its own code and message, with a default text when the
                // message is null. Any other error gets a fixed code of 999, with its message as
                // the text.
                when (e) {
                    is RestException -> {
                        code = e.errorCode
                        errorMessage = e.message ?: "There is an error"

                    }
                    else -> {
                        code = 999
                        errorMessage = e.message.toString()
                    }
                }
                output?.onFailedAPI(code, errorMessage)

            }

            override fun onComplete() {
            }
        }
        // Subscribe, then keep the observer so it is disposed with the others
        request.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a fresh one replaces
     * it to let later requests run.
     */
    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }


    override fun getToken(context: Context): String? {
        return appSession.getToken(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        // Unlike onRestartDisposable, this does not replace the container, so any request made
        // afterwards is disposed as soon as it is added.
        disposable.dispose()
    }
}
