package unnamed

import a5.a_2
import a5.b_2
import android.location.Location
import android.util.Log
import java.net.URL
import kotlin.jvm.internal.Ref
import o.c
import va.k_2

suspend fun UrlFetchCoroutine(
    locationHolder: LocationHolder,
    url: String,
    location: Location,
) {
    // Any failure, from a malformed URL to a reply that is not a JSON object, is only logged, so
    // neither onSuccess nor onCheckFailed is called.
    try {
        // Boxed in a Ref so the block passed to S0 can read the downloaded text.
        val result = Ref.ObjectRef<String>()
        val urlObject = URL(url)

        result.element = b_2.s0(urlObject).toString(pa.a_2.a)

        b_2.S0(k_2.a) {

            val jsonObject =
                a_2.O().b(StringBuilder(result.element)) as c
            val errCode = jsonObject.get("errCode")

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
