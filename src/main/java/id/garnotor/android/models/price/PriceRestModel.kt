package id.garnotor.android.models.price

import a7.d
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

class PriceRestModel(context: Context) : RestModel<PriceRestInterface>(context) {

    override fun createRestInterface(): PriceRestInterface {
        return RestClient.create(PriceRestInterface::class.java)
    }

    fun gets(key: String, nominal: Double): d<List<Price?>?>? {
        return getRestInterface().gets(key, nominal)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    /**
     * Takes non-null key and type although the interface accepts nulls, so neither query parameter
     * is ever dropped.
     */
    fun getPrice(key: String, type: String): d<List<Price?>?>? {
        return getRestInterface().getPrice(key, type)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    /**
     * Chat responses decode into Price; unknown keys are ignored and missing ones keep the field
     * defaults.
     */
    fun getChat(key: String): d<List<Price?>?>? {
        return getRestInterface().getChat(key)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }
}
