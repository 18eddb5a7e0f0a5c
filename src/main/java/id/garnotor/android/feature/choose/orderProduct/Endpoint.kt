/*
 * Declares the three GET requests for the category, sub category and product lists. Every call
 * takes the session key and the store id as query parameters.
 */
package id.garnotor.android.feature.choose.orderProduct

import id.garnotor.android.models.newProduct.Category
import id.garnotor.android.models.newProduct.SubCategoryData
import id.garnotor.android.models.productFood.Product
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Calls of the category browser of a store (built by Api.client()). Each answer is an object whose
 * "data" holds the list.
 */
interface Endpoint {

    @GET("product/category.php")
    fun getCategory(
        @Query("key") key: String,
        @Query("id_store") idStore: String?
    ): Call<Category>

    @GET("product/subcategory.php")
    fun getSubCategory(
        @Query("key") key: String,
        @Query("id_store") idStore: String,
        @Query("id_category") idCategory: String?
    ): Call<SubCategoryList>

    @GET("product/productcategory.php")
    fun getProduct(
        @Query("key") key: String,
        @Query("id_store") idStore: String?,
        @Query("id_category") idCategory: String?
    ): Call<ProductList>

    class SubCategoryList(val data: List<SubCategoryData>?)

    class ProductList(val data: List<Product>?)
}
