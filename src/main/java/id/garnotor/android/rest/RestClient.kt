/*
 * Builds one shared Retrofit client and returns Retrofit implementations of service interfaces
 * from it. Construction sets up TLS with the platform's default trust store, a request and a
 * response interceptor, 60-second read and write timeouts and a disk cache. It then binds Gson
 * conversion and RxJava2 call adapters to BuildConfig.BASE_URL. getInstance creates the instance
 * on first use, and createService routes each service through it.
 */
package id.garnotor.android.rest

import id.garnotor.android.BuildConfig
import id.garnotor.android.MyApplication
import id.garnotor.android.rest.util.RequestInterceptor
import id.garnotor.android.rest.util.ResponseInterceptor
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class RestClient {

    private val retrofit: Retrofit

    init {
        retrofit = try {
            // trust only the certificates known to the platform
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())

            val sslSocketFactory = sslContext.socketFactory

            // 10 MB disk cache in the app's cache directory
            val cache = Cache(MyApplication.applicationContext().cacheDir, 10485760L)

            val builder = OkHttpClient.Builder()
            // Assumes the first trust manager is an X509TrustManager; otherwise the cast throws,
            // and the catch below rethrows the error.
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            // OkHttp runs application interceptors in the order they are added, so
            // RequestInterceptor sees each request before ResponseInterceptor does.
            builder.addInterceptor(RequestInterceptor())
            builder.addInterceptor(ResponseInterceptor())
            builder.readTimeout(60, TimeUnit.SECONDS)
            builder.writeTimeout(60,  TimeUnit.SECONDS)
            builder.cache(cache)

            val client: OkHttpClient = builder.build()

            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.baseUrl(BuildConfig.BASE_URL)

            val gson = Gson()

            val converterFactory = GsonConverterFactory.create(gson)

            retrofitBuilder.addConverterFactory(converterFactory)

            val adapterFactory = RxJava2CallAdapterFactory.create()

            retrofitBuilder.addCallAdapterFactory(adapterFactory)

            retrofitBuilder.client(client)

            retrofitBuilder.build()

        } catch (e: Exception) {
            // Any setup failure leaves the constructor as an unchecked exception, so getInstance
            // throws and leaves instance null, and the next call tries again.
            throw RuntimeException(e)
        }

    }

    fun <T> createInterface(t: Class<T>): T {
        return retrofit.create(t)
    }


    companion object {
        val TAG = RestClient::class.java.simpleName
        private var instance: RestClient? = null

        /**
         * The Retrofit implementation of [service] on the shared client; what the RestModels'
         * createRestInterface() return.
         */
        fun <T> createService(service: Class<T>): T {
            return getInstance().createInterface(service)
        }

        fun getInstance(): RestClient {
            // The outer check skips locking once the instance exists; the inner check stops a
            // thread that waited on the lock from building a second client.
            if (instance == null) {
                synchronized(RestClient::class.java) {
                    if (instance == null) {
                        instance = RestClient()
                    }
                }
            }

            return instance!!
        }

        /**
         * Keeps only the first two dot-separated parts: "2.3.4" splits into three tokens, and
         * since 3 - 1 > 1 it is cut at the second dot to "2.3"; "2.3" is returned unchanged.
         */
        private fun getApiVersion(appVer: String): String {
            val tokens = appVer.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var ver = appVer
            if (tokens.size - 1 > 1) ver =
                appVer.substring(0, appVer.indexOf(".", appVer.indexOf(".") + 1))

            return ver
        }
    }
}
