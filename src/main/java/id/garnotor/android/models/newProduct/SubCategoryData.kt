/*
 * Same fields as CategoryData: id and name, empty by default.
 */
package id.garnotor.android.models.newProduct

import java.io.Serializable

/**
 * A product category of a store.
 */
class SubCategoryData : Serializable {

    var id_category: String? = ""
    var name_category: String? = ""
}
