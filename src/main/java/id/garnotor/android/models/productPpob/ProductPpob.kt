/*
 * Serializable pair of product_name and category, both empty by default.
 */
package id.garnotor.android.models.productPpob

import java.io.Serializable

/**
 * A PPOB product group.
 */
class ProductPpob : Serializable {

    var product_name: String? = ""
    var category: String? = ""
}
