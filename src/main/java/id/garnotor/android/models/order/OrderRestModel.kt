package id.garnotor.android.models.order

import a7.d
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

/**
 * Every method forwards key unchanged as the key query parameter; only the endpoint differs.
 */
class OrderRestModel(context: Context) : RestModel<OrderRestInterface>(context) {

    override fun createRestInterface(): OrderRestInterface {
        return RestClient.create(OrderRestInterface::class.java)
    }

    fun getOrder(key: String): d<List<Order?>?>? {
        return getRestInterface().getOrder(key)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    fun getPromo(key: String): d<List<Order?>?>? {
        return getRestInterface().getPromo(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun getDriver(key: String): d<List<Order?>?>? {
        return getRestInterface().getDriver(key)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }

    fun getNotif(key: String): d<List<Order?>?>? {
        return getRestInterface().getNotif(key)
                .d(o7.a_2.a)
                    .a(b7.a_2.a())
    }
}
