package id.garnotor.android.models.bank

import a7.d

import kc.GET
import kc.Query

interface BankRestInterface {

    @GET("bank/list.php")
    fun getBank(@Query("key") key:String): d<List<Bank>>

    /**
     * The parameter named id carries the search text, sent as "search".
     */
    @GET("bank/search.php")
    fun searchBank(@Query("key") key:String, @Query("search") id: String): d<List<Bank>>

    @GET("payment/bank.php")
    fun getBankAdmin(@Query("key") key:String, ): d<List<Bank>>

}
