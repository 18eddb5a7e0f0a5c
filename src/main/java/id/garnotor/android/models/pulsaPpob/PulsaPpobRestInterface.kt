package id.garnotor.android.models.pulsaPpob

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Prepaid (PPOB) products.
 */
interface PulsaPpobRestInterface {

    /**
     * Products of one kind (jenis: credit, data, PLN token, ...) matching search, e.g. a phone
     * number prefix.
     */
    @GET("ppob/search.php")
    fun searchToken(
        @Query("key") key: String,
        @Query("type") jenis: String,
        @Query("search") search: String
    ): Observable<List<PulsaPpob?>>
}
