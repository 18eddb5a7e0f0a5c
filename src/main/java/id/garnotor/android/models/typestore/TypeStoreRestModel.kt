/*
 * Wraps the store type Retrofit interface so the list request runs on RxJava's IO scheduler and
 * its result or error arrives on the Android main thread.
 */
package id.garnotor.android.models.typestore

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TypeStoreRestModel(context: Context) : RestModel<TypeStoreRestInterface>(context) {
    override fun createRestInterface(): TypeStoreRestInterface =
        RestClient.createService(TypeStoreRestInterface::class.java)

    /**
     * The request is sent only when the returned Observable is subscribed.
     */
    fun geTypestore(key: String ): Observable<List<TypeStore>> {
        return getRestInterface().geTypestore()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
