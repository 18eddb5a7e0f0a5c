/*
 * Wraps the RestClient-built PulsaPpobRestInterface service. Both calls forward their arguments
 * unchanged and run on the IO scheduler, with results on the main thread.
 */
package id.garnotor.android.models.pulsaPpob

import android.content.Context
import id.garnotor.android.models.Message
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Prepaid (PPOB) products, on the IO scheduler, answered on the main thread.
 */
class PulsaPpobRestModel(context: Context) : RestModel<PulsaPpobRestInterface>(context) {

    override fun createRestInterface(): PulsaPpobRestInterface =
        RestClient.createService(PulsaPpobRestInterface::class.java)

    /**
     * Entries of the returned list are nullable, so each needs a null check before use.
     */
    fun searchToken(key: String, jenis: String, search: String): Observable<List<PulsaPpob?>> {
        return getRestInterface().searchToken(key, jenis, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cold Observable: each subscription posts the order form again, so it should be subscribed
     * once per purchase.
     */
    fun order(key: String, productName: String, phone: String): Observable<Message> {
        return getRestInterface().order(key, productName, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
