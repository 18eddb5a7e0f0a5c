package id.garnotor.android.rest.entity

import g4.m_2
import java.io.Serializable

/**
 * general api entity for object from server
 *
 */
data class ResponseEntity (
    val data: m_2,
    val status: String,
    val msg: String,
    val errCode : String
): Serializable
