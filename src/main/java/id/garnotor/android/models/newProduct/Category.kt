/*
 * Serializable wrapper whose data list starts as an empty ArrayList.
 */
package id.garnotor.android.models.newProduct

import java.io.Serializable

/**
 * Answer of product/category.php: the product categories of a store.
 */
class Category : Serializable {
    var data: List<CategoryData> = ArrayList()
}
