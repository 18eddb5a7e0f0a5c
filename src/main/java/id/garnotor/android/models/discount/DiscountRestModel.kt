/*
 * Wraps the RestClient-built DiscountRestInterface service. Both calls pass their arguments
 * through unchanged and subscribe on the IO scheduler.
 */
package id.garnotor.android.models.discount

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Vouchers, on the IO scheduler, answered on the main thread.
 */
class DiscountRestModel(context: Context) : RestModel<DiscountRestInterface>(context) {

    override fun createRestInterface(): DiscountRestInterface =
        RestClient.createService(DiscountRestInterface::class.java)

    /**
     * Cold Observable: the voucher list is fetched anew on each subscription and delivered on the
     * main thread.
     */
    fun gets(key: String): Observable<List<Discount>> {
        return getRestInterface().gets(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every subscription posts the form again, so resubscribing sends another add request.
     */
    fun add(key: String, code: String, desc: String, jenis: String, nominal: String): Observable<Message> {
        return getRestInterface().add(key, code, desc, jenis, nominal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
