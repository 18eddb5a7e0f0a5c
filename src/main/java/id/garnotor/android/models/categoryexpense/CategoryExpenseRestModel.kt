/*
 * Wraps each category endpoint one-for-one, passing arguments through unchanged and adding only
 * the thread switching. getRestInterface comes from the RestModel base, and createRestInterface
 * below names the interface class that backs it.
 */
package id.garnotor.android.models.categoryexpense

import io.reactivex.Observable
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Every call runs on the IO scheduler and delivers its result on the Android main thread.
class CategoryExpenseRestModel(context: Context) :
    RestModel<CategoryExpenseRestInterface>(context) {

    fun getCategories(
        key: String
    ): Observable<List<CategoryExpense>> {
        // observeOn is last in the chain, so any operators a caller adds also run on the main
        // thread; where subscribeOn sits does not matter.
        return getRestInterface()
            .getCategories(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun searchCategory(
        key: String, search: String
    ): Observable<List<CategoryExpense>> {
        return getRestInterface()
            .searchCategory(key, search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun addCategory(
        key: String, name: String
    ): Observable<Message> {
        // name is sent as the expense_category field. The returned Message is the server's reply,
        // not a CategoryExpense.
        return getRestInterface()
            .addCategory(key, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateCategory(
        key: String, id: String, name: String
    ): Observable<Message> {
        return getRestInterface()
            .updateCategory(key, id, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteCategory(
        key: String, id: String
    ): Observable<Message> {
        return getRestInterface()
            .deleteCategory(key, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Overrides the base hook with the category interface class, so every call above goes to the
     * categoryextend endpoints.
     */
    override fun createRestInterface(): CategoryExpenseRestInterface {
        return RestClient.createService(CategoryExpenseRestInterface::class.java)
    }
}
