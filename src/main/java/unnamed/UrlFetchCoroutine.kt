package unnamed

import com.beust.klaxon.Parser
import kotlinx.coroutines.withContext
import android.location.Location
import android.util.Log
import java.net.URL
import kotlin.jvm.internal.Ref
import com.beust.klaxon.JsonObject
import kotlinx.coroutines.Dispatchers

suspend fun UrlFetchCoroutine(
    locationHolder: LocationHolder,
    url: String,
    location: Location,
) {
    // Any failure, from a malformed URL to a reply that is not a JSON object, is only logged, so
    // neither onSuccess nor onCheckFailed is called.
    try {
        // Boxed in a Ref so the block passed to withContext can read the downloaded text.
        val result = Ref.ObjectRef<String>()
        val urlObject = URL(url)

        result.element = urlObject.readBytes().toString(Charsets.UTF_8)

        withContext(Dispatchers.Main) {

            val jsonObject =
                Parser.default().parse(StringBuilder(result.element)) as JsonObject
            val errCode = jsonObject.string("errCode")

            Log.d("pesan oke", errCode.toString())

            // "01" from the server means the location may be reported
            if (errCode.equals("01")) {
                locationHolder.owner.listener.onSuccess(location)
            } else {
                locationHolder.owner.onCheckFailed()
            }
        }

    } catch (e: Exception) {
        Log.e("GetLocation", "Error fetching URL", e)
    }
}
