/*
 * Declares the Retrofit endpoints for listing, searching, adding, renaming and deleting expense
 * categories. Each path is relative to the client's base URL, and every call carries the key
 * parameter. Each call returns a cold Observable, so a request is sent only when something
 * subscribes.
 */
package id.garnotor.android.models.categoryexpense

import io.reactivex.Observable
import id.garnotor.android.models.Message
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CategoryExpenseRestInterface {

    @GET("categoryextend/list.php")
    fun getCategories(
        @Query("key") key: String
    ): Observable<List<CategoryExpense>>

    @GET("categoryextend/search.php")
    fun searchCategory(
        @Query("key") key: String,
        @Query("search") search: String
    ): Observable<List<CategoryExpense>>

    /**
     * Form-encoded, so both fields travel in the POST body; the name goes under expense_category.
     */
    @FormUrlEncoded
    @POST("categoryextend/insert.php")
    fun addCategory(
        @Field("key") key: String,
        @Field("expense_category") kategori: String
    ): Observable<Message>

    @FormUrlEncoded
    @POST("categoryextend/update.php")
    fun updateCategory(
        @Field("key") key: String,
        @Field("id") id: String,
        @Field("expense_category") kategori: String
    ): Observable<Message>

    @GET("categoryextend/delete.php")
    fun deleteCategory(
        @Query("key") key: String,
        @Query("id") id: String
    ): Observable<Message>
}
