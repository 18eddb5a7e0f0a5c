package id.garnotor.android.models.typestore

import a7.d
import retrofit2.http.GET

interface TypeStoreRestInterface {
    /**
     * Relative path, resolved by Retrofit against the base URL; no parameters are sent.
     */
    @GET("typestore/list.php")
    fun geTypestore(

    ): d<List<TypeStore>>
}
