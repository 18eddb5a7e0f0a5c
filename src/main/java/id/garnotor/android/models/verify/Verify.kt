/*
 * Holds the document image fields of one verification answer, each a nullable String defaulting to
 * empty.
 */
package id.garnotor.android.models.verify

import java.io.Serializable

/**
 * Verification documents uploaded by a driver.
 */
class Verify : Serializable {

    var img: String? = ""
    var id_card: String? = ""
    var driver_license: String? = ""
    var vehicle_photo: String? = ""
}
