/*
 * Exposes PriceRestInterface's three lookups, with each request subscribed on the IO scheduler and
 * observed on the Android main thread. Parameters here are non-null, which tightens the
 * interface's nullable key and type so both queries are always sent.
 */
package id.garnotor.android.models.price

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PriceRestModel(context: Context) : RestModel<PriceRestInterface>(context) {

    override fun createRestInterface(): PriceRestInterface {
        return RestClient.createService(PriceRestInterface::class.java)
    }

    /**
     * Retrofit writes the Double into the query with its toString form. For example, 5000.0 is
     * sent as nominal=5000.0, not 5000.
     */
    fun gets(key: String, nominal: Double): Observable<List<Price>> {
        return getRestInterface().gets(key, nominal)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPrice(key: String, type: String): Observable<List<Price>> {
        return getRestInterface().getPrice(key, type)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChat(key: String): Observable<List<Price>> {
        return getRestInterface().getChat(key)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }
}
