/*
 * Wraps the RestClient-built store ProductRestInterface service. Every method passes its arguments
 * through in the same order and adds the same scheduler pair, so the request runs on the IO
 * scheduler and observers get the answer on the main thread. The Observables are cold: nothing is
 * sent before subscription, and each subscription sends the request again.
 */
package id.garnotor.android.models.productFood

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Store products. Every call runs on the IO scheduler and answers on the main thread.
 */
class ProductRestModel(context: Context) : RestModel<ProductRestInterface>(context) {

    override fun createRestInterface(): ProductRestInterface =
        RestClient.createService(ProductRestInterface::class.java)

    /**
     * getsFood, getsMart and getsService differ only in the endpoint they reach.
     */
    fun getsFood(key: String): Observable<List<Product>> {
        return getRestInterface().getsFood(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getsMart(key: String): Observable<List<Product>> {
        return getRestInterface().getsMart(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Keeps the interface's MutableList type, so the caller can edit the drugs list.
     */
    fun getsDrugs(key: String): Observable<MutableList<Product>> {
        return getRestInterface().getsDrugs(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getsService(key: String): Observable<List<Product>> {
        return getRestInterface().getsService(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns all products of the store id_store, with no category filter.
     */
    fun getProduct(key: String, id_store: String): Observable<List<Product>> {
        return getRestInterface().getProduct(key, id_store)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key: String, id: String, id_store: String): Observable<List<Product>> {
        return getRestInterface().gets(key, id, id_store)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Narrows the store's products by the search text within category id.
     */
    fun search(key: String, search: String, id: String, id_store: String): Observable<List<Product>> {
        return getRestInterface().search(key, search, id, id_store)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The detail arrives as a list even for one product id.
     */
    fun chooseDetail(key: String, id_product: String): Observable<List<Product>> {
        return getRestInterface().chooseDetail(key, id_product)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * haveStok is sent as the have_stock query parameter.
     */
    fun chooseVariable(key: String, id_product: String, haveStok: String): Observable<List<Product>> {
        return getRestInterface().chooseVariable(key, id_product, haveStok)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
