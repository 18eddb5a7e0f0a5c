/*
 * Serializable holder whose message starts as an empty string.
 */
package id.garnotor.android.models

import java.io.Serializable

/**
 * Plain answer of the add/update/delete endpoints; message is the text to show.
 */
class Message : Serializable {

    var message: String = ""
}
