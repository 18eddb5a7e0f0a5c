/*
 * Exposes the four OrderRestInterface calls, passing key through unchanged. Each request runs on
 * the IO scheduler and delivers its list on the Android main thread, so observers can touch views
 * directly. The service comes from the inherited getRestInterface, and createRestInterface
 * supplies it from RestClient.
 */
package id.garnotor.android.models.order

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderRestModel(context: Context) : RestModel<OrderRestInterface>(context) {

    override fun createRestInterface(): OrderRestInterface {
        return RestClient.createService(OrderRestInterface::class.java)
    }

    /**
     * Failures such as network errors or JSON that cannot be parsed reach the subscriber's onError
     * on the main thread as well.
     */
    fun getOrder(key: String): Observable<List<Order>> {
        return getRestInterface().getOrder(key)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Chains the same schedulers as its sibling methods, so promo results also arrive on the main
     * thread.
     */
    fun getPromo(key: String): Observable<List<Order>> {
        return getRestInterface().getPromo(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDriver(key: String): Observable<List<Order>> {
        return getRestInterface().getDriver(key)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    fun getNotif(key: String): Observable<List<Order>> {
        return getRestInterface().getNotif(key)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }
}
