package id.garnotor.android.rest

import id.garnotor.android.MyApplication
import id.garnotor.android.rest.util.RequestInterceptor
import id.garnotor.android.rest.util.ResponseInterceptor
import g4.i_2
import ic.q_2
import jc.a_2
import n5.f_2
import za.c
import za.x_2
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class RestClient {

    private val retrofit: q_2

    init {
        retrofit = try {
            // trust only the certificates known to the platform
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust store rather
            // than an app-supplied one.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())

            val sslSocketFactory = sslContext.socketFactory

            // 10 MB disk cache in the app's cache directory
            val cache = c(MyApplication.applicationContext().cacheDir, 10485760L)

            val builder = x_2.b_2()
            // Expects the first trust manager to be an X509TrustManager, otherwise the cast
            // throws; it must be the same one the socket factory was built with.
            builder.b(sslSocketFactory, trustManagers[0] as X509TrustManager)
            builder.a(RequestInterceptor())
            builder.a(ResponseInterceptor())
            builder.w = ab.c.d(60, TimeUnit.SECONDS)
            builder.x = ab.c.d(60,  TimeUnit.SECONDS)
            builder.i = cache

            val client: x_2 = x_2(builder)

            val builders = q_2.b_2()
            builders.a()

            val gson = i_2()

            val converterFactory = a_2(gson)

            builders.d.add(converterFactory)

            val adapterFactory = f_2()

            builders.e.add(adapterFactory)

            builders.b = client

            val retrofits = builders.b()

            retrofits

        } catch (e: Exception) {
            // Any setup failure becomes an unchecked exception from the constructor, so
            // getInstance leaves instance null and the next call tries again.
            throw RuntimeException(e)
        }

    }

    fun <T> createInterface(t: Class<T>): T {
        return retrofit.b(t)
    }


    companion object {
        val TAG = RestClient::class.java.simpleName
        private var instance: RestClient? = null

        fun getInstance(): RestClient {
            if (instance == null) {
                synchronized(RestClient::class.java) {
                    // Checked again under the lock so a thread that waited here does not build a
                    // second client.
                    if (instance == null) {
                        instance = RestClient()
                    }
                }
            }

            return instance!!
        }

        private fun getApiVersion(appVer: String): String {
            val tokens = appVer.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var ver = appVer
            if (tokens.size - 1 > 1) ver =
                appVer.substring(0, appVer.indexOf(".", appVer.indexOf(".") + 1))

            return ver
        }
    }
}
