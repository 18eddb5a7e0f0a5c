package id.garnotor.android.models.categoryexpense

import a7.d
import android.content.Context
import id.garnotor.android.models.Message
import id.garnotor.android.rest.RestClient
import id.garnotor.android.rest.RestModel
import unnamed.createService

// Every call runs on the IO scheduler (d) and delivers its result on the Android main thread (a).
class CategoryExpenseRestModel(context: Context) :
    RestModel<CategoryExpenseRestInterface>(context) {

    /**
     * Each method passes its arguments unchanged to the interface call of the same name. Only the
     * two threading calls are added, in the same order every time.
     */
    fun getCategories(
        key: String
    ): d<List<CategoryExpense>> {
        return getRestInterface()
            .getCategories(key)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * search is sent as the "search" query value.
     */
    fun searchCategory(
        key: String, search: String
    ): d<List<CategoryExpense>> {
        return getRestInterface()
            .searchCategory(key, search)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun addCategory(
        key: String, name: String
    ): d<Message> {
        return getRestInterface()
            .addCategory(key, name)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun updateCategory(
        key: String, id: String, name: String
    ): d<Message> {
        return getRestInterface()
            .updateCategory(key, id, name)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    fun deleteCategory(
        key: String, id: String
    ): d<Message> {
        return getRestInterface()
            .deleteCategory(key, id)
            .d(o7.a_2.a)
            .a(b7.a_2.a())
    }

    /**
     * Builds the Retrofit proxy for the category endpoints from the shared RestClient.
     */
    override fun createRestInterface(): CategoryExpenseRestInterface {
        return RestClient.createService(CategoryExpenseRestInterface::class.java)
    }
}
