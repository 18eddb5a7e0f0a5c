/*
 * Exposes the BankRestInterface calls with threading fixed, so each returned Observable runs its
 * request on an io thread and emits its list on the main thread. Arguments pass through unchanged,
 * and createRestInterface provides the service used as restInterface.
 */
package id.garnotor.android.models.bank

import io.reactivex.Observable

import android.content.Context

import io.reactivex.android.schedulers.AndroidSchedulers

import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

import io.reactivex.schedulers.Schedulers

class BankRestModel (context: Context) : RestModel<BankRestInterface>(context) {

    // each call is subscribed on a background scheduler and observed on the main thread
    fun getBank(key: String): Observable<List<Bank>> {
        return restInterface.getBank(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun searchBank(key: String, search: String): Observable<List<Bank>> {
        return restInterface.searchBank(key, search).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getBankAdmin(key: String ): Observable<List<Bank>> {
        return restInterface.getBankAdmin(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds this model's service by passing BankRestInterface's class object to
     * RestClient.createService.
     */
    override fun createRestInterface(): BankRestInterface = RestClient.createService<BankRestInterface>(BankRestInterface::class.java)


}
