/*
 * Gives each chat and posting endpoint a method that adds the thread switching. For the uploads,
 * it first turns plain strings into multipart parts. Text calls pass their arguments straight
 * through, while sendChat, sendPost and sendComent wrap each string with
 * RequestBodyUtil.toRequestBody and the optional img with toImagePart. The conversion happens when
 * the method is called, but because the Observables are cold, nothing is uploaded until a
 * subscriber arrives.
 */
package id.garnotor.android.models.chat

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.util.RequestBodyUtil

// Every call runs on the IO scheduler and delivers its result on the Android main thread.
class ChatRestModel(context: Context) : RestModel<ChatRestInterface>(context) {

    fun getChat(
        key: String,
        id: String,
        type: String,
        no_invoice: String
    ): Observable<DetailChat> {
        // The four values map one-for-one onto the key, id, type and no_invoice query parameters
        // of chat/list.php.
        return getRestInterface()
            .getChat(key, id, type, no_invoice)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChatUser(
        key: String,
        id: String
    ): Observable<DetailChat> {
        return getRestInterface()
            .getChatUser(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each text value becomes its own multipart body. img may be null. It is passed straight to
     * toImagePart, which sends an empty "img" field when there is no photo.
     */
    fun sendChat(
        key: String,
        detail: String,
        receiver: String,
        img: String?
    ): Observable<Message> {
        // All three text parts share the RequestBody type, so swapping two of them would still
        // compile. Keep them in the interface's order: key, detail, receiver, then the image.
        return getRestInterface()
            .sendChat(
                RequestBodyUtil.toRequestBody(key),
                RequestBodyUtil.toRequestBody(detail),
                RequestBodyUtil.toRequestBody(receiver),
                RequestBodyUtil.toImagePart(img)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun send(
        key: String,
        detail: String,
        receiver: String,
        type: String,
        no_invoice: String
    ): Observable<Message> {
        // These are plain form fields, so no RequestBody conversion is needed and no image can be
        // attached.
        return getRestInterface()
            .send(
                key, detail, receiver,type,no_invoice
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getsPost(
        key: String
    ): Observable<MutableList<Chat>> {
        // getsPost yields a MutableList, so a caller can add or remove posts in the list it
        // receives.
        return getRestInterface()
            .getsPost(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getsComent(
        key: String,
        id: String
    ): Observable<List<Chat>> {
        return getRestInterface()
            .getsComent(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sendPost(
        key: String,
        detail: String,
        img: String?
    ): Observable<Message> {
        // Same conversion as sendChat but without a receiver; the post text goes as the detail
        // part.
        return getRestInterface()
            .sendPost(
                RequestBodyUtil.toRequestBody(key),
                RequestBodyUtil.toRequestBody(detail),
                RequestBodyUtil.toImagePart(img)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sendComent(
        key: String,
        detail: String,
        id: String,
        img: String?
    ): Observable<Message> {
        // id travels as its own text part, between detail and the image.
        return getRestInterface()
            .sendComent(
                RequestBodyUtil.toRequestBody(key),
                RequestBodyUtil.toRequestBody(detail),
                RequestBodyUtil.toRequestBody(id),
                RequestBodyUtil.toImagePart(img)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun detailPost(
        key: String,
        id: String
    ): Observable<List<Chat>> {
        return getRestInterface()
            .detailPost(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The like parameter is sent as the id query value of posting/coment.php.
     */
    fun getComent(
        key: String,
        like: String
    ): Observable<MutableList<Chat>> {
        return getRestInterface()
            .getComent(key, like)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLike(
        key: String,
        like: String
    ): Observable<MutableList<Chat>> {
        // Here too, like is passed as the id query parameter.
        return getRestInterface()
            .getLike(key, like)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLikeComent(
        key: String,
        like: String
    ): Observable<List<Chat>> {
        return getRestInterface()
            .getLikeComent(key, like)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getReport(
        key: String, id: String, report: String
    ): Observable<MutableList<Chat>> {
        // report is forwarded as its own query parameter next to id.
        return getRestInterface()
            .getReport(key, id, report)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Supplies the chat interface class, so every method above reaches the chat and posting
     * endpoints it declares.
     */
    override fun createRestInterface(): ChatRestInterface {
        return RestClient.createService(ChatRestInterface::class.java)
    }
}
