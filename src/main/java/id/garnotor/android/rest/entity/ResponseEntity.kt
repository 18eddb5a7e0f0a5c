package id.garnotor.android.rest.entity

import com.google.gson.JsonObject
import java.io.Serializable

/**
 * general api entity for object from server
 *
 */
data class ResponseEntity (
    val data: JsonObject,
    val status: String,
    val msg: String,
    val errCode : String
): Serializable
