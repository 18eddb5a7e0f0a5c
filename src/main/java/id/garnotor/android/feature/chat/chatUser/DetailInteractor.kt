/*
 * Runs the chat network calls and reads user session values for the presenter. Each call builds a
 * request from ChatRestModel with the session token. It then subscribes an observer that reports
 * either the result or an error to output, and adds that observer to a shared CompositeDisposable.
 * onDestroy disposes every tracked observer, so their later results no longer reach output.
 */
package id.garnotor.android.feature.chat.chatUser

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

import id.garnotor.android.models.Message
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession

import io.reactivex.observers.DisposableObserver

/**
 * When output is null, results and errors are dropped without notice.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) : DetailContract.Interactor {

    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDetailAPI(context: Context, restModel: ChatRestModel, id: String) {
        // The session token must be non-null, or this throws before any request is made.
        val chatUser = restModel.getChatUser(appSession.getToken(context)!!, id)
        val observer = object : DisposableObserver<DetailChat>() {
            override fun onNext(response: DetailChat) {
                output?.onSuccessGetDetail(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                // A RestException keeps its own code and falls back to a fixed text when its
                // message is null. Any other error is reported as code 999 with its message as the
                // text, which becomes "null" when the message is null.
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    errorCode = 999
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        chatUser.subscribe(observer)
        // The observer is added after subscribing; if the composite is already disposed, adding it
        // disposes the observer at once.
        disposable.add(observer)
    }

    override fun callSendAPI(context: Context, model: ChatRestModel, detail: String, receiver: String, photo: String?) {
        val send = model.sendChat(appSession.getToken(context)!!, detail, receiver, photo)
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessSend(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    message = e.message.toString()
                    errorCode = 999
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onComplete() {
            }
        }
        send.subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Replaces the composite with whatever DisposableUtil.restart returns, so later calls
        // track their observers in that one.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String? {
        return appSession.getPackage(context)
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
