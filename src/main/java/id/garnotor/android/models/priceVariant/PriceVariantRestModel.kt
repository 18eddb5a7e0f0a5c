/*
 * Gives callers the price variant list, delete, add and update calls, each subscribed on the IO
 * scheduler and observed on the Android main thread. Arguments pass to the interface in the same
 * order. The return types are marked nullable even though each method returns the chained
 * Observable, so callers need a safe call or !! before subscribing.
 */
package id.garnotor.android.models.priceVariant

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PriceVariantRestModel(context: Context) : RestModel<PriceVariantRestInterface>(context) {

    override fun createRestInterface(): PriceVariantRestInterface {
        return RestClient.createService(PriceVariantRestInterface::class.java)
    }

    /**
     * id_product is sent to the server as the id_produk query parameter.
     */
    fun gets(key: String, id_product: String): Observable<List<PriceVariant?>?>? {
        return getRestInterface().gets(key, id_product)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    fun delete(key: String, id: String): Observable<Message?>? {
        return getRestInterface().delete(key, id)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * minimal, price and id_product become fields of one form-encoded POST body, and the Message
     * emitted may be null.
     */
    fun add(key: String, minimal: String, price: String, id_product: String): Observable<Message?>? {
        return getRestInterface().add(key, minimal, price, id_product)
                .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * nominal is forwarded to the update form's nominal field, while add forwards the same kind of
     * value as price.
     */
    fun update(key:String, id:String, minimal:String, nominal: String): Observable<Message?>? {
        return getRestInterface().update(key, id, minimal, nominal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
