/*
 * Downloads a server reply from a URL, and when its errCode is "01" checks the device location
 * settings and asks for a single high-accuracy fix through the owner's fused client. The download
 * runs on the caller's dispatcher, then parsing and all settings work move to the main thread. A
 * failed check either opens the system resolution dialog or reports a failure to the owner's
 * listener, depending on canResolve. Any other errCode goes to onCheckFailed.
 */
package unnamed

import com.beust.klaxon.Parser
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.IntentSender
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskExecutors
import java.net.URL
import kotlin.jvm.internal.Ref
import com.beust.klaxon.JsonObject
import kotlinx.coroutines.Dispatchers

suspend fun LocationSettingsCoroutine(
    locationOwner: LocationHelper,
    url: String
) {
    try {
        val result = Ref.ObjectRef<String>()
        val urlObject = URL(url)

        // Blocking read of the whole body, with no dispatcher switch before it, so the caller must
        // already be off the main thread.
        result.element = urlObject.readBytes().toString(Charsets.UTF_8)

        withContext(Dispatchers.Main) {

            val jsonObject =
                Parser.default().parse(StringBuilder(result.element)) as JsonObject
            // A missing errCode gives null, which never equals "01", so that case also falls
            // through to onCheckFailed.
            val errCode = jsonObject.string("errCode")

            // "01" from the server means location updates may be requested
            if (errCode.equals("01")) {
                // The activity is held weakly. Once it is cleared, nothing is requested and no
                // owner callback fires.
                if (locationOwner.activity.get() == null) return@withContext
                // Ten-second interval, two-second fastest interval, priority 100 (high accuracy)
                // and one update, so the callback receives a single fix.
                val request = LocationRequest.create()
                request.setInterval(10000)
                request.setFastestInterval(2000)
                request.setPriority(100)
                request.setNumUpdates(1)

                val builder = LocationSettingsRequest.Builder()
                    .addLocationRequest(request)

                val settingsClient = LocationServices.getSettingsClient((locationOwner.activity.get() as Activity))
                val task = settingsClient.checkLocationSettings(builder.build())
                // With no executor given, this listener runs on the main thread, so
                // Looper.myLooper() is the main looper. A null fusedClient means no request is
                // made.
                task.addOnSuccessListener { locationSettingsResponse ->
                    locationOwner.fusedClient?.requestLocationUpdates(
                        request,
                        locationOwner.callback,
                        Looper.myLooper(),
                    )
                }
                task.addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    object : OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            if (exception is ResolvableApiException) {
                                if (locationOwner.activity.get() == null) return
                                // The dialog is shown only when canResolve is set. Its outcome
                                // returns to the activity under requestCode.
                                if (locationOwner.canResolve) {
                                    try {
                                        val resolvableApiException = exception
                                        val activity = locationOwner.activity.get() as Activity
                                        val requestCode = locationOwner.requestCode
                                        // Let the user fix the location settings, if a fix is offered
                                        val resolution = resolvableApiException.resolution
                                        if (resolution != null) {
                                            activity.startIntentSenderForResult(
                                                resolution.intentSender,
                                                requestCode,
                                                null,
                                                0,
                                                0,
                                                0
                                            )
                                        }
                                    } catch (sendEx: IntentSender.SendIntentException) {
                                        // Ignore the error.
                                    }
                                } else {
                                    locationOwner.listener.onFailed(LocationHelper.LocationFailedEnum.LocationOptimizationPermissionNotGranted)
                                }
                            }
                        }
                    }
                )

            } else {
                locationOwner.onCheckFailed()
            }
        }

    } catch (e: Exception) {
        // Network, parse and cast errors are only logged. Failures that arrive later through the
        // task listeners are not caught here.
        Log.e("GetLocation", "Error fetching URL", e)
    }
}
