/*
 * Holds the invoice code the backend returns for a new balance top-up.
 */
package id.garnotor.android.models.topup

import java.io.Serializable

/**
 * A balance top-up request; code is its invoice code.
 */
class Topup : Serializable {

    var code: String? = ""
}
