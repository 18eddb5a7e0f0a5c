package id.garnotor.android

import android.app.Application
import android.content.Context

/**
 * Application class (must be named in the manifest's <application android:name>). It keeps the
 * running instance so code without a Context at hand (RestClient, AppSession writes, AppConstant)
 * can reach the application context.
 */
class MyApplication : Application() {

    init {
        instance = this
    }

    companion object {
        private var instance: MyApplication? = null

        /**
         * Valid once the application has been created; throws if called before that.
         */
        fun applicationContext(): Context {
            val app = instance ?: throw IllegalStateException("MyApplication has not been created")
            return app.applicationContext
        }
    }
}
