/*
 * Serializable id and name pair, both empty strings by default.
 */
package id.garnotor.android.models.newProduct

import java.io.Serializable

/**
 * One product category of a store.
 */
class CategoryData : Serializable {
    var id_category: String? = ""
    var name_category: String? = ""
}
