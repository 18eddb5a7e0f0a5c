package id.garnotor.android.models.bank

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface BankRestInterface {

    @GET("bank/list.php")
    fun getBank(@Query("key") key:String): Observable<List<Bank>>

    /**
     * The parameter named id carries the search text, sent as "search".
     */
    @GET("bank/search.php")
    fun searchBank(@Query("key") key:String, @Query("search") id: String): Observable<List<Bank>>

    @GET("payment/bank.php")
    fun getBankAdmin(@Query("key") key:String, ): Observable<List<Bank>>

}
