/*
 * Wraps the RestClient-built StaffRestInterface service. Each method forwards its arguments
 * unchanged to the interface method of the same name and adds the scheduler pair, so requests run
 * on the IO scheduler and observers get the answer on the main thread. Nothing is sent until
 * subscription.
 */
package id.garnotor.android.models.staff

import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Chat contacts and couriers, on the IO scheduler, answered on the main thread.
 */
class StaffRestModel(context: Context) : RestModel<StaffRestInterface>(context) {

    override fun createRestInterface(): StaffRestInterface =
        RestClient.createService(StaffRestInterface::class.java)

    /**
     * Answers a MutableList, so the caller may edit the contact list in place.
     */
    fun getsChat(key: String): Observable<MutableList<Staff>> {
        return getRestInterface().getsChat(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same list shape as getsChat, narrowed by the search text.
     */
    fun searchChat(key: String, search: String): Observable<MutableList<Staff>> {
        return getRestInterface().searchChat(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The contact whose QR code was scanned.
     */
    fun scanUser(key: String, scan: String): Observable<MutableList<Staff>> {
        // scan is sent as given, and the matching contact comes back inside a list.
        return getRestInterface().scanUser(key, scan)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getKurir(key: String): Observable<MutableList<Staff>> {
        return getRestInterface().getKurir(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * id is the contact's phone number.
     */
    fun delete(key: String, id: String): Observable<Message> {
        // Answers the server's Message rather than a list.
        return getRestInterface().delete(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
