/*
 * Rewrites each outgoing request with an Accept header of application/json, replacing any Accept
 * value already set, then passes it down the chain.
 */
package id.garnotor.android.rest.util

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks every backend request as expecting a JSON answer.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
