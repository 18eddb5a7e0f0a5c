/*
 * Declares three GET endpoints that return bank lists: a full list, a list filtered by a search
 * string, and one from the payment path. Each takes key as a query parameter.
 */
package id.garnotor.android.models.bank

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface BankRestInterface {

    @GET("bank/list.php")
    fun getBank(@Query("key") key:String): Observable<List<Bank>>

    @GET("bank/search.php")
    fun searchBank(@Query("key") key:String, @Query("search") search: String): Observable<List<Bank>>

    @GET("payment/bank.php")
    fun getBankAdmin(@Query("key") key:String, ): Observable<List<Bank>>

}
