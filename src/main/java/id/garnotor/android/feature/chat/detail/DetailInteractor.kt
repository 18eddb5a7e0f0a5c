/*
 * Runs the chat detail screen's three network requests, each authenticated with the stored session
 * token, and forwards their results to the output callbacks. Every call subscribes a
 * DisposableObserver and adds it to one CompositeDisposable, so onDestroy cancels whatever is
 * still pending. Errors from all three requests are mapped the same way to a code and message for
 * onFailedAPI. The session level and package are read straight from AppSession.
 */
package id.garnotor.android.feature.chat.detail

import android.content.Context
import io.reactivex.disposables.CompositeDisposable
import id.garnotor.android.models.Message
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.models.chat.DetailChat
import id.garnotor.android.models.price.Price
import id.garnotor.android.models.price.PriceRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable and every callback uses a safe call, so setting it to null silences results
 * without cancelling the requests.
 */
class DetailInteractor(var output: DetailContract.InteractorOutput?) : DetailContract.Interactor {

    /**
     * This is a var because onRestartDisposable swaps in the instance returned by
     * DisposableUtil.restart. Later requests and onDestroy use whichever instance is current.
     */
    private var disposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetChatAPI(context: Context, restModel: PriceRestModel) {
        val token = appSession.getToken(context)

        // getToken must return a value here. A null token throws NullPointerException before any
        // request is built.
        val chat = restModel.getChat(token!!)
        val observer = object : DisposableObserver<List<Price>>() {
            // Results arrive only through onNext, so completion needs no handling.
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String

                // A RestException keeps its own code, with a fixed fallback text when it has no
                // message. Any other error becomes code 999, and a null message turns into the
                // text "null" through toString.
                when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        message = if (e.message == null) "There is an error" else e.message!!
                    }
                    else -> {
                        errorCode = 999
                        message = e.message.toString()
                    }
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: List<Price>) {
                output?.onSuccessGetChat(response)
            }
        }
        chat.subscribeWith(observer)
        // Adding the observer lets onDestroy dispose it. A CompositeDisposable that is already
        // disposed disposes anything added to it at once.
        disposable.add(observer)
    }

    override fun callGetDetailAPI(
        context: Context,
        restModel: ChatRestModel,
        phone: String,
        typeData: String,
        id: String
    ) {
        val token = appSession.getToken(context)

        val chat = restModel.getChat(token!!, phone, typeData, id)
        val observer = object : DisposableObserver<DetailChat>() {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String

                when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        message = if (e.message == null) "There is an error" else e.message!!
                    }
                    else -> {
                        errorCode = 999
                        message = e.message.toString()
                    }
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: DetailChat) {
                output?.onSuccessGetDetail(response)
            }
        }
        chat.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callSendAPI(
        context: Context,
        restModel: ChatRestModel,
        message: String,
        phone: String,
        typeData: String,
        id: String
    ) {
        val token = appSession.getToken(context)

        val send = restModel.send(token!!, message, phone, typeData, id)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val errorCode: Int
                val message: String

                when (e) {
                    is RestException -> {
                        errorCode = e.errorCode
                        message = if (e.message == null) "There is an error" else e.message!!
                    }
                    else -> {
                        errorCode = 999
                        message = e.message.toString()
                    }
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: Message) {
                // Only the reply's message text is passed on.
                output?.onSuccessSend(response.message)
            }
        }
        send.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Cancels every pending request. The same composite cannot be reused for later calls until
        // onRestartDisposable replaces it.
        disposable.dispose()
    }

    override fun getUserLevel(context: Context): String? {
        return appSession.getLevel(context)
    }

    override fun getUserPaket(context: Context): String {
        return appSession.getPackage(context)
    }

}
