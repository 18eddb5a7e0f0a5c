package id.garnotor.android.models.bank

import a7.d

import android.content.Context

import b7.a_2

import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel

import unnamed.TextColorUtil

class BankRestModel (context: Context) : RestModel<BankRestInterface>(context) {

    // each call is subscribed on a background scheduler and observed on the main thread
    fun getBank(key: String): d<List<Bank>> {
        return restInterface.getBank(key).d(o7.a_2.a).a(a_2.a())
    }

    /**
     * search is passed on positionally. The interface names that parameter id but sends it as
     * "search".
     */
    fun searchBank(key: String, search: String): d<List<Bank>> {
        return restInterface.searchBank(key, search).d(o7.a_2.a).a(a_2.a())
    }

    fun getBankAdmin(key: String ): d<List<Bank>> {
        return restInterface.getBankAdmin(key).d(o7.a_2.a).a(a_2.a())
    }

    /**
     * The service is built from BankRestInterface, so a change to its annotations changes every
     * request made here.
     */
    override fun createRestInterface(): BankRestInterface = TextColorUtil.createService<BankRestInterface>(RestClient, BankRestInterface::class.java)


}
