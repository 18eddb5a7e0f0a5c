/*
 * Holds one expense category as Gson reads it, and json() turns it back into a JSON string.
 */
package id.garnotor.android.models.categoryexpense

import com.google.gson.Gson
import java.io.Serializable

class CategoryExpense : Serializable {


    var id_expense_category: String? = null
    var name_expense_category: String? = ""

    fun json(): String {
        return Gson().toJson(this)
    }
}
