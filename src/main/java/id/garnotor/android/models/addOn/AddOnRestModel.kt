/*
 * Wraps each AddOnRestInterface call so callers receive an Observable whose threading is already
 * set, with arguments passed through unchanged and in the same order. The service comes from
 * createRestInterface and is used as restInterface. No method adds retry, caching or error
 * mapping, so a failed request reaches subscribers as onError.
 */
package id.garnotor.android.models.addOn

import io.reactivex.Observable

import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers

import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

import io.reactivex.schedulers.Schedulers

class AddOnRestModel (context: Context) : RestModel<AddOnRestInterface>(context) {

    // each call is subscribed on a background scheduler and observed on the main thread
    fun insert(key: String, id_addon: String): Observable<List<AddOn>> {
        // Nothing is sent until the returned Observable is subscribed. Using the io scheduler
        // keeps the blocking request off the main thread, where Android rejects network access.
        return restInterface.insert(key, id_addon).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun add(key: String, name: String, nominal: String, id_product: String): Observable<Message> {
        return restInterface.add(key, name, nominal, id_product).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun gets(key: String, id_product: String, position: Int): Observable<List<AddOn>>{
        return restInterface.gets(key, id_product, position).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun update(key: String, id: String, nama: String, nominal: String): Observable<Message> {
        return restInterface.update(key, id, nama, nominal).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(key: String, id: String) :Observable<Message>{
        return restInterface.delete(key, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Supplies this model's service by handing the interface's class object to
     * RestClient.createService.
     */
    override fun createRestInterface(): AddOnRestInterface = RestClient.createService<AddOnRestInterface>(AddOnRestInterface::class.java)

}
