/*
 * Wraps the RestClient-built ticket ProductRestInterface service. Each method forwards its
 * arguments in the same order and returns a cold Observable that runs on the IO scheduler and
 * delivers on the main thread.
 */
package id.garnotor.android.models.product

import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Bookable seats and cars, on the IO scheduler, answered on the main thread.
 */
class ProductRestModel(context: Context) : RestModel<ProductRestInterface>(context) {

    override fun createRestInterface(): ProductRestInterface =
        RestClient.createService(ProductRestInterface::class.java)

    /**
     * Null route or type filters pass through untouched and are left off the request.
     */
    fun gets(key: String, id: String?, type: String?, from: String?, to: String?, date: String): Observable<List<Product>> {
        return getRestInterface().gets(key, id, type, from, to, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Adds the search text ahead of the same filters that gets takes.
     */
    fun search(key: String, search: String, id: String?, type: String?, from: String?, to: String?, date: String): Observable<List<Product>> {
        return getRestInterface().search(key, search, id, type, from, to, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Nothing is sent until subscription, and each subscription fetches the variants again.
     */
    fun chooseVariable(key: String, id_product: String, date: String): Observable<List<Product>> {
        return getRestInterface().chooseVariable(key, id_product, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
