/*
 * Runs the store list request for the presenter and turns the result into output calls. Each
 * emitted list goes to onSuccessGets, and a failure goes to onFailedAPI with an error code and
 * message. Every subscription is kept in a CompositeDisposable so it can be cancelled on restart
 * or destroy. The output is nullable and every call on it is a safe call.
 */
package id.garnotor.android.feature.choose.store

import android.content.Context

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import id.garnotor.android.models.store.Store
import id.garnotor.android.models.store.StoreRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession

class ChooseStoreInteractor(var output: ChooseStoreContract.InteractorOutput?) : ChooseStoreContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetsAPI(context: Context, restModel: StoreRestModel) {
        disposable.add(
            restModel.gets(
                key = appSession.getToken(context)!!,
                feature = "",
                identity = ""
            )
                .subscribeWith(object : DisposableObserver<List<Store>>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        var finalErrorCode: Int = 999
                        var finalErrorMessage = ""
                        when (e) {
                            is RestException -> {
                                finalErrorCode = e.errorCode
                                // A RestException keeps its own code. A null message is replaced
                                // with a generic text.
                                finalErrorMessage = e.message ?: "There is an error"
                            }
                            else -> {
                                // Other errors are reported with code 999 and their message text.
                                // For example, a message of "timeout" gives (999, "timeout"), and
                                // an error with no message gives the text "null".
                                finalErrorCode = 999
                                finalErrorMessage = e.message.toString()
                            }
                        }
                        this@ChooseStoreInteractor.output?.onFailedAPI(
                            errorCode = finalErrorCode,
                            errorMessage = finalErrorMessage
                        )
                    }

                    override fun onNext(response: List<Store>) {
                        this@ChooseStoreInteractor.output?.onSuccessGets(data = response)
                    }
                })
        )
    }

    override fun onRestartDisposable() {
        // A disposed CompositeDisposable disposes anything added to it later right away. Making a
        // fresh one lets later calls run after the in-flight ones are cancelled.
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // No new container is made here, so any request added after this is disposed right away.
        disposable.dispose()
    }
}
