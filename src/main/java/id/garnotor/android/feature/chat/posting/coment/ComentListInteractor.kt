/*
 * Makes the REST calls for a post's comment screen and hands each result to the output, which is
 * the presenter. Every call works the same way. It reads the session token, asks ChatRestModel for
 * the request and subscribes a DisposableObserver to it. It then adds that observer to one shared
 * CompositeDisposable, so onDestroy can cancel all pending requests at once. Every error is turned
 * into onFailedAPI: a RestException keeps its code, and anything else becomes 999.
 */
package id.garnotor.android.feature.chat.posting.coment

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * output is nullable and mutable; setting it to null stops callbacks but leaves requests running.
 */
class ComentListInteractor(var output: ComentListContract.InteractorOutput?) : ComentListContract.Interactor {

    /**
     * Declared var so onRestartDisposable can replace it; a disposed CompositeDisposable disposes
     * anything added to it later right away.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDataAPI(context: Context, restModel: ChatRestModel, id: String) {
        // A missing token throws NullPointerException before any request is built; every call
        // method does this.
        val token = appSession.getToken(context)!!

        val call = restModel.detailPost(token, id)
        // onComplete is empty and results arrive in onNext, so a source that emits several lists
        // passes each one to output.
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {}
            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var statusCode: Int
                var message: String

                // For example, a RestException with code 401 and no message gives (401, "There is
                // an error"), while an IOException with no message gives (999, "null"), because
                // toString on a null message returns "null".
                when (throwable) {
                    is RestException -> {
                        statusCode = throwable.errorCode
                        message = throwable.message ?: "There is an error"
                    }

                    else -> {
                        statusCode = 999
                        message = throwable.message.toString()
                    }
                }
                output?.onFailedAPI(statusCode, message)
            }
        }
        call.subscribeWith(observer)
        // Once added, disposing the container cancels this observer, and its callbacks stop.
        disposable.add(observer)
    }

    override fun callGetComentAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)!!

        // Unlike callGetDataAPI, this response goes to onSuccessGetComent, so the view puts it in
        // the comment list rather than the post area.
        val call = restModel.getsComent(token, id)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {}
            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetComent(response)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var statusCode: Int
                var message: String

                when (throwable) {
                    is RestException -> {
                        statusCode = throwable.errorCode
                        message = throwable.message ?: "There is an error"
                    }

                    else -> {
                        statusCode = 999
                        message = throwable.message.toString()
                    }
                }
                output?.onFailedAPI(statusCode, message)
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    /**
     * id is both the request parameter and the key used to filter the response.
     */
    override fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)!!

        val call = restModel.getLike(token, id)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {}
            override fun onNext(response: List<Chat>) {
                // A like answers with the whole feed; only this post goes to onSuccessGetData, the
                // same path as the post detail load.
                output?.onSuccessGetData(response.filter { it.id == id })
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var statusCode: Int
                var message: String

                when (throwable) {
                    is RestException -> {
                        statusCode = throwable.errorCode
                        message = throwable.message ?: "There is an error"
                    }

                    else -> {
                        statusCode = 999
                        message = throwable.message.toString()
                    }
                }
                output?.onFailedAPI(statusCode, message)
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callComentAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)!!

        // The whole response goes to onSuccessGetData unfiltered, unlike the like and report
        // calls, which keep only the matching post.
        val call = restModel.getComent(token, id)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {}
            override fun onNext(response: List<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var statusCode: Int
                var message: String

                when (throwable) {
                    is RestException -> {
                        statusCode = throwable.errorCode
                        message = throwable.message ?: "There is an error"
                    }

                    else -> {
                        statusCode = 999
                        message = throwable.message.toString()
                    }
                }
                output?.onFailedAPI(statusCode, message)
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callReportAPI(context: Context, restModel: ChatRestModel, id: String, reason: String?) {
        val token = appSession.getToken(context)!!

        // A null reason throws at the !! before the request is built.
        val call = restModel.getReport(token, id, reason!!)
        val observer = object : DisposableObserver<List<Chat>>() {
            override fun onComplete() {}
            override fun onNext(response: List<Chat>) {
                // Only the reported post is kept; if the response does not contain it, setData
                // receives an empty list.
                output?.onSuccessGetData(response.filter { it.id == id })
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var statusCode: Int
                var message: String

                when (throwable) {
                    is RestException -> {
                        statusCode = throwable.errorCode
                        message = throwable.message ?: "There is an error"
                    }

                    else -> {
                        statusCode = 999
                        message = throwable.message.toString()
                    }
                }
                output?.onFailedAPI(statusCode, message)
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callSendAPI(context: Context, model: ChatRestModel, detail: String, id: String, photoPath: String?) {
        val token = appSession.getToken(context)!!

        // photoPath is passed as given and may be null for a text-only comment.
        val call = model.sendComent(token, detail, id, photoPath)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {}

            override fun onNext(response: Message) {
                // Only the text of the returned Message goes on to the presenter.
                output?.onSuccessSend(response.message)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                var statusCode: Int
                var message: String

                when (throwable) {
                    is RestException -> {
                        statusCode = throwable.errorCode
                        message = throwable.message ?: "There is an error"
                    }

                    else -> {
                        statusCode = 999
                        message = throwable.message.toString()
                    }
                }
                output?.onFailedAPI(statusCode, message)
            }
        }
        call.subscribeWith(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        // Needed before making new calls after onDestroy; otherwise each new observer would be
        // disposed as soon as it is added.
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    override fun onDestroy() {
        // Cancels every tracked request, so no later result or error reaches output.
        disposable.dispose()
    }
}
