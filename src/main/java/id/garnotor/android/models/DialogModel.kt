/*
 * Serializable id/value pair; both fields start as empty strings, not null.
 */
package id.garnotor.android.models

import java.io.Serializable

/**
 * One choice of a BottomDialog list: id is sent or kept, value is shown.
 */
class DialogModel : Serializable {

    var id: String? = ""
    var value: String? = ""
}
