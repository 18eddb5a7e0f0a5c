/*
 * Bridges the fused client's callback to the licence-checked path, using the owner's scope and
 * checkUrl.
 */
package unnamed

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.launch

/**
 * Receives the fused client's position for [owner] and passes it through the licence check
 * (UrlFetchCoroutine) before the owner's listener sees it.
 */
class LocationHolder(val owner: LocationHelper) : LocationCallback() {

    override fun onLocationResult(result: LocationResult) {
        // A result with no last location is dropped without telling the listener.
        val location = result.lastLocation ?: return
        // Each result starts its own coroutine, so several checks can run at once and finish in
        // any order.
        owner.scope.launch { UrlFetchCoroutine(this@LocationHolder, owner.checkUrl, location) }
    }
}
