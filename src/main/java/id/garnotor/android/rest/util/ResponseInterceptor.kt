/*
 * Inspects every backend answer before Retrofit converts it. Up to the first megabyte of the body
 * is parsed once into an optional error envelope. Then either the untouched response is returned
 * or a RestException is thrown, and the response is closed first so its connection is released.
 */
package id.garnotor.android.rest.util

import id.garnotor.android.rest.entity.RestException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Turns the backend's error answers into RestException, so observers get them in onError with the
 * backend's code and message:
 * - a non-2xx HTTP answer fails with the errCode/msg of its JSON body when it has them, otherwise
 *   with the HTTP status code and message;
 * - a 2xx answer whose body is a JSON object carrying an "errCode" other than SUCCESS_CODE fails
 *   with that code and the object's "msg".
 * Any other answer (the lists and objects the REST interfaces expect) passes through untouched.
 */
class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // peekBody leaves the real body unread for the converter.
        val bodyText = response.peekBody(MAX_PEEK_BYTES).string()
        val envelope = parseEnvelope(bodyText)

        if (!response.isSuccessful) {
            response.close()
            // A 404 whose body is {"errCode":"12","msg":"Not found"} becomes code 12 with "Not
            // found". An HTML 500 page has no envelope, so it becomes 500 with the HTTP reason
            // phrase.
            val code = envelope?.code ?: response.code()
            val message = envelope?.message ?: response.message()
            throw RestException(code, message)
        }

        // Compared as text, so "01" passes while a numeric errCode 1, read as "1", fails. A body
        // with no errCode has no envelope and passes.
        if (envelope != null && envelope.rawCode != SUCCESS_CODE) {
            response.close()
            // An errCode of "05" trims and parses to 5. "E5" is not a number, so it becomes 999. A
            // missing or empty msg becomes the default text.
            throw RestException(envelope.code ?: UNKNOWN_ERROR_CODE, envelope.message ?: DEFAULT_MESSAGE)
        }
        return response
    }

    /**
     * The error envelope of [text], or null when the text is not a JSON object with an "errCode".
     */
    private fun parseEnvelope(text: String): Envelope? {
        val json = try {
            // nextValue() reads only the first JSON value, so a list answer gives a JSONArray and
            // counts as no envelope. Empty text throws JSONException and also gives null.
            JSONTokener(text).nextValue() as? JSONObject
        } catch (e: JSONException) {
            null
        } ?: return null

        if (!json.has(KEY_ERROR_CODE)) return null
        val rawCode = json.optString(KEY_ERROR_CODE)
        // optString returns "" for a missing msg; it is mapped to null so the fallbacks in
        // intercept apply.
        val message = json.optString(KEY_MESSAGE).takeIf { it.isNotEmpty() }
        return Envelope(rawCode, rawCode.trim().toIntOrNull(), message)
    }

    private class Envelope(val rawCode: String, val code: Int?, val message: String?)

    companion object {
        private const val KEY_ERROR_CODE = "errCode"
        private const val KEY_MESSAGE = "msg"

        /** errCode the backend sends with a successful envelope. */
        private const val SUCCESS_CODE = "01"

        /** Used when an error envelope's errCode is not a number. */
        private const val UNKNOWN_ERROR_CODE = 999
        private const val DEFAULT_MESSAGE = "There is an error"

        /** Error envelopes are small; a longer body is not inspected past this size. */
        private const val MAX_PEEK_BYTES = 1024L * 1024L
    }
}
