package id.garnotor.android.rest.entity

/**
 * general api entity for array collection object from server
 *
 * @param T  the inner entity type
 */
data class ResponseCollection<T>(
    val data: ArrayList<T>
)
