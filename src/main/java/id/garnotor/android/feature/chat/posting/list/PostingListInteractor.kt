/*
 * Runs the posting screen's network calls and sends their outcomes to a single output. Each call
 * method reads the stored token, subscribes an observer to a request built by the given
 * ChatRestModel, and keeps that observer in a shared CompositeDisposable so that onDestroy can
 * cancel any call still running. The get, comment, like and report calls all deliver a full list
 * of Chat to onSuccessGetData, so the screen is refilled from each response. Sending a posting
 * delivers only the server's message text.
 */
package id.garnotor.android.feature.chat.posting.list

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.models.chat.Chat
import id.garnotor.android.models.chat.ChatRestModel
import id.garnotor.android.rest.entity.RestException
import id.garnotor.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class PostingListInteractor(
    var output: PostingListContract.InteractorOutput?
) : PostingListContract.Interactor {

    /**
     * Shared by every call, and a var so that onRestartDisposable can swap in the composite
     * returned by DisposableUtil.restart.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callGetDataAPI(context: Context, restModel: ChatRestModel) {
        // The token is asserted non-null when the request is built, so a missing token throws
        // before any request is made and the output is never called.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<MutableList<Chat>>() {
            override fun onNext(response: MutableList<Chat>) {
                output?.onSuccessGetData(response)
            }

            // Errors are mapped to a code and a text. A RestException keeps its own error code and
            // falls back to a generic sentence when it has no message. Any other throwable gets
            // code 999 with its message as text, which becomes the word null when the message is
            // absent. The other call methods use the same mapping.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = "${e.message}"
                }
                output?.onFailedAPI(code, message)
            }

            // Completion needs no work, because onNext has already delivered the result.
            override fun onComplete() {}
        }
        // subscribe, then keep the subscription so it can be disposed
        restModel
            .getsPost(token!!)
            .subscribeWith(observer)
        // Adding the observer after subscribing keeps the running request cancellable through
        // onDestroy.
        disposable.add(observer)
    }

    override fun callComentAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<MutableList<Chat>>() {

            override fun onNext(response: MutableList<Chat>) {
                // The comment request also answers with a list of postings, which goes to the same
                // handler as a plain reload.
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = "${e.message}"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        restModel.getComent(token!!, id)
            .subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callLikeAPI(context: Context, restModel: ChatRestModel, id: String) {
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<MutableList<Chat>>() {
            override fun onNext(response: MutableList<Chat>) {
                // A like answers with a list too, so its result reaches the screen through
                // onSuccessGetData just as a reload does.
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = "${e.message}"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        restModel
            .getLike(token!!, id)
            .subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callReportAPI(
        context: Context,
        restModel: ChatRestModel,
        id: String,
        reason: String?
    ) {
        val token = appSession.getToken(context)

        val observer = object : DisposableObserver<MutableList<Chat>>() {
            override fun onNext(response: MutableList<Chat>) {
                output?.onSuccessGetData(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = "${e.message}"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        // Both token and reason are asserted non-null here, so a null reason throws at this call
        // before any request is made.
        restModel
            .getReport(token!!, id, reason!!)
            .subscribeWith(observer)
        disposable.add(observer)
    }

    override fun callSendAPI(
        context: Context,
        model: ChatRestModel,
        detail: String,
        photos: String?
    ) {
        val token = appSession.getToken(context)
        // Sending uses a Message observer; only its message text is passed on, and no list is
        // reloaded here.
        val observer = object : DisposableObserver<Message>() {
            override fun onNext(response: Message) {
                output?.onSuccessSend(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                val code: Int
                val message: String
                if (e is RestException) {
                    code = e.errorCode
                    message = e.message ?: "There is an error"
                } else {
                    code = 999
                    message = "${e.message}"
                }
                output?.onFailedAPI(code, message)
            }

            override fun onComplete() {}
        }
        // photos may be null, which the presenter passes when the posting has no chosen photo.
        model
            .sendPost(token!!, detail, photos)
            .subscribeWith(observer)
        disposable.add(observer)
    }


    override fun onRestartDisposable() {
        disposable = id.garnotor.android.utils.DisposableUtil.restart(disposable)
    }

    /**
     * After this call, any observer added by a later call is disposed at once by the composite,
     * unless onRestartDisposable has replaced the composite first.
     */
    override fun onDestroy() {
        // dispose all kept subscriptions
        disposable.dispose()
    }
}
