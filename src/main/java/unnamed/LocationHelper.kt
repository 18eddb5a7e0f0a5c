/*
 * Wires the request: the constructor checks the permission, creates the fused client and checkUrl,
 * and starts LocationSettingsCoroutine on an IO scope. Positions come back through the
 * LocationHolder in callback, which starts UrlFetchCoroutine with the same checkUrl for each one.
 * The helper holds the activity only weakly, so it does not keep a closed screen alive.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import id.garnotor.android.BuildConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Gets the device's position once, for a presenter that already holds the location permission.
 *
 * The position is licensed: with [key] and [mode] the helper asks the licence server (the URL in
 * BuildConfig.LICENCE_URL) before requesting updates (LocationSettingsCoroutine) and again
 * before handing a position to [listener] (UrlFetchCoroutine); only the answer errCode "01" lets
 * either go on. Any other answer reaches the listener as LocationFailedEnum.LicenceCheckFailed.
 * A null or finished activity gets nothing requested and nothing reported.
 */
class LocationHelper(
    activity: Activity?,
    val listener: LocationListener,
    key: String,
    mode: String
) {

    interface LocationListener {
        fun onSuccess(location: Location)

        fun onFailed(locationFailedEnum: LocationFailedEnum)
    }

    enum class LocationFailedEnum {
        LocationPermissionNotGranted,
        LocationOptimizationPermissionNotGranted,
        LicenceCheckFailed
    }

    /**
     * get() may return null once the activity is collected, so code reading it must check.
     */
    val activity = WeakReference(activity)

    /** A location-settings failure that Play services can fix is offered to the user as a dialog. */
    val canResolve = true

    /** The settings dialog's answer comes back to the activity's onActivityResult under this code. */
    val requestCode = 1235

    /**
     * Null until the permission check passes; it stays null when the activity is null or both
     * permissions are missing.
     */
    var fusedClient: FusedLocationProviderClient? = null

    /**
     * Created with the helper whether or not any request is made.
     */
    val callback = LocationHolder(this)

    /**
     * Empty until init builds it; the coroutines receive it after it is set.
     */
    internal var checkUrl = ""

    /** The licence checks run here, off the main thread; they read [activity] only through its weak reference. */
    internal val scope = CoroutineScope(Dispatchers.IO)

    init {
        if (activity != null) {
            // Either permission passes: the request fails only when both fine and coarse are
            // denied.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Reported synchronously from the constructor, before the caller has the helper
                // reference.
                listener.onFailed(LocationFailedEnum.LocationPermissionNotGranted)
            } else {
                fusedClient = LocationServices.getFusedLocationProviderClient(activity)
                // appendQueryParameter encodes key and mode, so a key "a b" goes out as
                // "key=a%20b".
                checkUrl = Uri.parse(BuildConfig.LICENCE_URL).buildUpon()
                    .appendQueryParameter("key", key)
                    .appendQueryParameter("mode", mode)
                    .build().toString()
                // The helper escapes its constructor into the coroutine here; every field the
                // coroutine can read is set above this line.
                scope.launch { LocationSettingsCoroutine(this@LocationHelper, checkUrl) }
            }
        }
    }

    /** The licence server refused. */
    fun onCheckFailed() {
        // No thread switch happens here; the listener runs on whatever thread calls this.
        listener.onFailed(LocationFailedEnum.LicenceCheckFailed)
    }
}
