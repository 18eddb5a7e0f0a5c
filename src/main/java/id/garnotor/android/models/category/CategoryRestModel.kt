/*
 * Wraps the Retrofit service that RestClient creates for CategoryRestInterface and adds thread
 * switching to its one call.
 */
package id.garnotor.android.models.category

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Store categories, on the IO scheduler, answered on the main thread.
 */
class CategoryRestModel(context: Context) : RestModel<CategoryRestInterface>(context) {

    override fun createRestInterface(): CategoryRestInterface =
        RestClient.createService(CategoryRestInterface::class.java)

    /**
     * The Observable is cold: nothing is sent until subscription, and each subscription repeats
     * the request and delivers the list on the main thread.
     */
    fun getCategoryStore(key: String, type: String): Observable<List<Category>> {
        return getRestInterface().getCategoryStore(key, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
