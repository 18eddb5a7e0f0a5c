/*
 * Separate Serializable id/value type; both fields start as empty strings.
 */
package id.garnotor.android.models

import java.io.Serializable

/**
 * One choice of a BottomDialogTwo list: id is sent or kept, value is shown.
 */
class DialogModelTwo : Serializable {

    var id: String? = ""
    var value: String? = ""
}
