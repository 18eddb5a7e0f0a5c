package id.garnotor.android.models.category

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Store categories.
 */
interface CategoryRestInterface {

    /**
     * Categories of the stores of one type, e.g. "General store" or "Service products".
     */
    @GET("category/liststore.php")
    fun getCategoryStore(@Query("key") key: String, @Query("type") type: String): Observable<List<Category>>
}
