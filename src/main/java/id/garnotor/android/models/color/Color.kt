/*
 * Serializable record with one field, name_color, empty by default.
 */
package id.garnotor.android.models.color

import java.io.Serializable

/**
 * A vehicle colour to pick from.
 */
class Color : Serializable {

    var name_color: String? = ""
}
