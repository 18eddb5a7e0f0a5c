/*
 * Serializable record of id_category, name_category and img, each empty by default.
 */
package id.garnotor.android.models.category

import java.io.Serializable

/**
 * A store category of the mart/service home screens.
 */
class Category : Serializable {

    var id_category: String? = ""
    var name_category: String? = ""
    var img: String? = ""
}
