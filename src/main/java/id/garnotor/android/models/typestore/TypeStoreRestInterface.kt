/*
 * Declares the Retrofit GET call that fetches the store type list.
 */
package id.garnotor.android.models.typestore

import io.reactivex.Observable
import retrofit2.http.GET

interface TypeStoreRestInterface {
    @GET("typestore/list.php")
    fun geTypestore(

    ): Observable<List<TypeStore>>
}
