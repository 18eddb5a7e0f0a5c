package id.garnotor.android.models.addOn

import a7.d

import android.content.Context

import b7.a_2

import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

import unnamed.TextColorUtil

/**
 * The service comes from createRestInterface(), and each wrapper passes its arguments on in the
 * order the interface declares them.
 */
class AddOnRestModel (context: Context) : RestModel<AddOnRestInterface>(context) {

    // each call is subscribed on a background scheduler and observed on the main thread
    fun insert(key: String, id_addon: String): d<List<AddOn>> {
        return restInterface.insert(key, id_addon).d(o7.a_2.a).a(a_2.a())
    }

    fun add(key: String, name: String, nominal: String, id_product: String): d<Message> {
        return restInterface.add(key, name, nominal, id_product).d(o7.a_2.a).a(a_2.a())
    }

    /**
     * The id_product argument goes out as the "id_produk" query. add() instead sends it as
     * "id_product".
     */
    fun gets(key: String, id_product: String, position: Int): d<List<AddOn>>{
        return restInterface.gets(key, id_product, position).d(o7.a_2.a).a(a_2.a())
    }

    fun update(key: String, id: String, nama: String, nominal: String): d<Message> {
        return restInterface.update(key, id, nama, nominal).d(o7.a_2.a).a(a_2.a())
    }

    fun delete(key: String, id: String) :d<Message>{
        return restInterface.delete(key, id).d(o7.a_2.a).a(a_2.a())
    }

    /**
     * The service is built from the annotated AddOnRestInterface, so its paths and field names
     * decide every request made here.
     */
    override fun createRestInterface(): AddOnRestInterface = TextColorUtil.createService<AddOnRestInterface>(RestClient, AddOnRestInterface::class.java)

}
