/*
 * Adds threading to VerifyRestInterface: requests run on the IO scheduler and answers arrive on
 * the main thread. add() also uses RequestBodyUtil to turn plain strings and a file path into
 * multipart parts.
 */
package id.garnotor.android.models.verify

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import id.garnotor.android.rest.util.RequestBodyUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Driver verification documents, on the IO scheduler, answered on the main thread.
 */
class VerifyRestModel(context: Context) : RestModel<VerifyRestInterface>(context) {

    /**
     * Called lazily by RestModel on the first request.
     */
    override fun createRestInterface(): VerifyRestInterface =
        RestClient.createService(VerifyRestInterface::class.java)

    fun gets(key: String): Observable<List<Verify>> {
        return getRestInterface().gets(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * photoPath is the compressed photo file.
     */
    fun add(key: String, type: String, photoPath: String?): Observable<Message> {
        // key and type become text/plain parts. With a null or empty photoPath the img part is
        // empty text, so the upload carries no file. The file itself is read only when the request
        // is sent.
        return getRestInterface().add(
            RequestBodyUtil.toRequestBody(key),
            RequestBodyUtil.toRequestBody(type),
            RequestBodyUtil.toImagePart(photoPath)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
