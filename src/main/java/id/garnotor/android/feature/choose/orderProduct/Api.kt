/*
 * Builds a fresh Retrofit Endpoint on every call, using the build's base URL and Gson conversion.
 * Its OkHttp client has a 10-second connect timeout, 30-second read and write timeouts, and
 * request logging.
 */
package id.garnotor.android.feature.choose.orderProduct

import com.google.gson.Gson

import id.garnotor.android.BuildConfig

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Api {
    fun client(): Endpoint {
        val newBuild = OkHttpClient.Builder()
        newBuild.connectTimeout(10, TimeUnit.SECONDS)
        newBuild.writeTimeout(30, TimeUnit.SECONDS)
        newBuild.readTimeout(30, TimeUnit.SECONDS)
        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only request and response lines, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        newBuild.addInterceptor(loggingInterceptor)

        val retrofit = Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(newBuild.build())
            .build()
        return retrofit.create(Endpoint::class.java)
    }
}
