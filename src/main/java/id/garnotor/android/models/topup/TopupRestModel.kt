/*
 * Wraps TopupRestInterface for callers. The base RestModel builds the Retrofit interface once
 * through RestClient, and each call here sends its request on the IO scheduler and delivers the
 * result on the main thread.
 */
package id.garnotor.android.models.topup

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Balance top-ups, on the IO scheduler, answered on the main thread.
 */
class TopupRestModel(context: Context) : RestModel<TopupRestInterface>(context) {

    override fun createRestInterface(): TopupRestInterface =
        RestClient.createService(TopupRestInterface::class.java)

    /**
     * Cold Observable: nothing is posted until it is subscribed, and each subscription posts the
     * top-up again.
     */
    fun addTopup(key: String, amount: String): Observable<List<Topup>> {
        return getRestInterface().addTopup(key, amount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
