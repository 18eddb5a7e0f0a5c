package id.garnotor.android.models.typestore

import a7.d
import android.content.Context
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import unnamed.createService

class TypeStoreRestModel(context: Context) : RestModel<TypeStoreRestInterface>(context) {
    override fun createRestInterface(): TypeStoreRestInterface =
        RestClient.createService(TypeStoreRestInterface::class.java)

    /**
     * Issues one GET to typestore/list.php and passes the list through as returned.
     */
    fun geTypestore(key: String ): d<List<TypeStore>> {
        return getRestInterface().geTypestore()
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

}
