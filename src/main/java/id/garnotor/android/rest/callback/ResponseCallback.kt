/*
 * Reports a request's parsed result, or an error code with an optional message.
 */
package id.garnotor.android.rest.callback

interface ResponseCallback<T> {
    fun onRequestSuccess(data: T)
    fun onRequestFailed(errorCode: Int, message: String?)
}
