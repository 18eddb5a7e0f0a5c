/*
 * Retrofit declarations, all GETs with key as a query parameter and a list of Product as the
 * answer. The category feeds (food, mart, drugs, service) take only key; the store calls add
 * id_store.
 */
package id.garnotor.android.models.productFood

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Product lists of the food, mart, pharmacy and service screens and of one store.
 */
interface ProductRestInterface {

    @GET("product/listfood.php")
    fun getsFood(@Query("key") key: String): Observable<List<Product>>

    @GET("product/listmart.php")
    fun getsMart(@Query("key") key: String): Observable<List<Product>>

    /**
     * Declared as MutableList, unlike the others, so callers can change the returned list in
     * place.
     */
    @GET("product/listdrugs.php")
    fun getsDrugs(@Query("key") key: String): Observable<MutableList<Product>>

    @GET("product/listservice.php")
    fun getsService(@Query("key") key: String): Observable<List<Product>>

    /**
     * The whole product list of one store, without the category filter that gets has.
     */
    @GET("product/liststore.php")
    fun getProduct(@Query("key") key: String, @Query("id_store") id_store: String): Observable<List<Product>>

    /**
     * Products of a store for the product picker; id narrows them to one category ("" for all).
     */
    @GET("product/list.php")
    fun gets(@Query("key") key: String, @Query("id") id: String, @Query("id_store") id_store: String): Observable<List<Product>>

    /**
     * Same id and id_store narrowing as gets, with the search text added.
     */
    @GET("product/search.php")
    fun search(
        @Query("key") key: String,
        @Query("search") search: String,
        @Query("id") id: String,
        @Query("id_store") id_store: String
    ): Observable<List<Product>>

    /**
     * Even one product's detail comes back as a list, not as a single Product.
     */
    @GET("product/detail.php")
    fun chooseDetail(@Query("key") key: String, @Query("id_product") id_product: String): Observable<List<Product>>

    /**
     * The variants of a product; have_stock asks for variants in stock only.
     */
    @GET("product/variable.php")
    fun chooseVariable(
        @Query("key") key: String,
        @Query("id_product") id_product: String,
        @Query("have_stock") have_stock: String
    ): Observable<List<Product>>
}
