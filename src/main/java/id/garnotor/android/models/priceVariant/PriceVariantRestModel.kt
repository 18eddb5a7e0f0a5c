package id.garnotor.android.models.priceVariant

import a7.d
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Arguments reach the interface by position, not by name, so check each slot against
 * PriceVariantRestInterface before reordering parameters.
 */
class PriceVariantRestModel(context: Context) : RestModel<PriceVariantRestInterface>(context) {

    override fun createRestInterface(): PriceVariantRestInterface {
        return RestClient.create(PriceVariantRestInterface::class.java)
    }

    /**
     * id_product here goes out as the id_produk query parameter.
     */
    fun gets(key: String, id_product: String): d<List<PriceVariant?>?>? {
        return getRestInterface().gets(key, id_product)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    fun delete(key: String, id: String): d<Message?>? {
        return getRestInterface().delete(key, id)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    fun add(key: String, nominal: String, id_product: String, price: String): d<Message?>? {
        return getRestInterface().add(key, nominal, id_product, price)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    /**
     * Positions map to the form fields key, id, minimal and nominal.
     */
    fun update(key:String, id:String, minimal:String, nominal: String): d<Message?>? {
        return getRestInterface().update(key, id, minimal, nominal)
                .d(o7.a_2.a)
                .a(b7.a_2.a())
    }
}
