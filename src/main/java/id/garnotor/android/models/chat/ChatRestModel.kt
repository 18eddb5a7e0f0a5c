package id.garnotor.android.models.chat

import a7.d
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import unnamed.createService
import upload.toImagePart
import upload.toTextBody

// Every call runs on the IO scheduler (d) and delivers its result on the Android main thread (a).
class ChatRestModel(context: Context) : RestModel<ChatRestInterface>(context) {

    fun getChat(
        key: String,
        id: String,
        type: String,
        no_invoice: String
    ): d<DetailChat> {
        return getRestInterface()
            .getChat(key, id, type, no_invoice)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getChatUser(
        key: String,
        id: String
    ): d<DetailChat> {
        return getRestInterface()
            .getChatUser(key, id)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * Each text value becomes its own multipart body. img may be null. It is passed straight to
     * toImagePart, and if that yields null, Retrofit omits the part.
     */
    fun sendChat(
        key: String,
        detail: String,
        receiver: String,
        img: String?
    ): d<Message> {
        return getRestInterface()
            .sendChat(
                key.toTextBody(),
                detail.toTextBody(),
                receiver.toTextBody(),
                img.toImagePart()
            )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * Plain form fields, so no conversion to request bodies is needed, unlike sendChat.
     */
    fun send(
        key: String,
        detail: String,
        receiver: String,
        type: String,
        no_invoice: String
    ): d<Message> {
        return getRestInterface()
            .send(
                key, detail, receiver,type,no_invoice
            )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getsPost(
        key: String
    ): d<List<Chat>> {
        return getRestInterface()
            .getsPost(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * Same endpoint and query as getComent.
     */
    fun getsComent(
        key: String,
        id: String
    ): d<List<Chat>> {
        return getRestInterface()
            .getsComent(key, id)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun sendPost(
        key: String,
        detail: String,
        img: String?
    ): d<Message> {
        return getRestInterface()
            .sendPost(
                key.toTextBody(),
                detail.toTextBody(),
                img.toImagePart()
            )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * id goes as a text part next to detail. The image is optional as in sendChat.
     */
    fun sendComent(
        key: String,
        detail: String,
        id: String,
        img: String?
    ): d<Message> {
        return getRestInterface()
            .sendComent(
                key.toTextBody(),
                detail.toTextBody(),
                id.toTextBody(),
                img.toImagePart()
            )
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun detailPost(
        key: String,
        id: String
    ): d<List<Chat>> {
        return getRestInterface()
            .detailPost(key, id)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * The like argument is sent as the "id" query value.
     */
    fun getComent(
        key: String,
        like: String
    ): d<List<Chat>> {
        return getRestInterface()
            .getComent(key, like)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * like is sent as the "id" query value.
     */
    fun getLike(
        key: String,
        like: String
    ): d<List<Chat>> {
        return getRestInterface()
            .getLike(key, like)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * like is sent as the "id" query value.
     */
    fun getLikeComent(
        key: String,
        like: String
    ): d<List<Chat>> {
        return getRestInterface()
            .getLikeComent(key, like)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getReport(
        key: String, id: String, report: String
    ): d<List<Chat>> {
        return getRestInterface()
            .getReport(key, id, report)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * One proxy serves both the chat and the posting endpoints.
     */
    override fun createRestInterface(): ChatRestInterface {
        return RestClient.createService(ChatRestInterface::class.java)
    }
}
