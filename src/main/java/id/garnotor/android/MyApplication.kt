/*
 * Keeps the one running Application in a static field, filled in the constructor before onCreate,
 * so code with no Context can get one from applicationContext(); onCreate then loads the ThreeTen
 * time-zone data.
 */
package id.garnotor.android

import android.app.Application
import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen

/**
 * Application class (must be named in the manifest's <application android:name>). It keeps the
 * running instance so code without a Context at hand (RestClient, AppSession writes, AppConstant)
 * can reach the application context.
 */
class MyApplication : Application() {

    init {
        // Set in init rather than onCreate, so the field is filled as soon as the system
        // constructs the application.
        instance = this
    }

    /** The org.threeten.bp dates (history and date filters) need the time-zone data loaded once. */
    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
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
