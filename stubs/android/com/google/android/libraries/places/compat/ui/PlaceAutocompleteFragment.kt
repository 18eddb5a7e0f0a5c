// Stand-in for PlaceAutocompleteFragment of Google Places compat (com.google.android.libraries:places-compat),
// which no package registry serves, and whose Google Places backend can't be had here. Written from the app's
// calls: a platform Fragment (the app finds it through Activity.getFragmentManager()) holding a search button
// (R.id.places_autocomplete_search_button) and a search box (R.id.places_autocomplete_search_input).
// A search asks the app's own backend: GET BuildConfig.BASE_URL + "places/search.php?q=<text>[&country=<code>]",
// answered as {"data": [{"name", "address", "latitude", "longitude"}, ...]}. The matches drop down under the box;
// the one tapped goes to the PlaceSelectionListener, a failed search to its onError.
package com.google.android.libraries.places.compat.ui

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.compat.AutocompleteFilter
import com.google.android.libraries.places.compat.Place
import com.google.gson.JsonParser
import id.garnotor.android.BuildConfig
import id.garnotor.android.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class PlaceAutocompleteFragment : Fragment() {

    private var hint: CharSequence? = null
    private var filter: AutocompleteFilter? = null
    private var listener: PlaceSelectionListener? = null
    private var input: EditText? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL

        val button = ImageView(context)
        button.id = R.id.places_autocomplete_search_button
        button.setImageResource(android.R.drawable.ic_menu_search)
        button.setOnClickListener { search() }
        row.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val box = EditText(context)
        box.id = R.id.places_autocomplete_search_input
        box.setSingleLine()
        box.inputType = InputType.TYPE_CLASS_TEXT
        box.imeOptions = EditorInfo.IME_ACTION_SEARCH
        box.hint = hint
        box.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
        // Only the search button and the box are built here, while the library's fragment also has
        // a clear button that empties the chosen place.
        row.addView(box, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        input = box
        return row
    }

    override fun onDestroyView() {
        input = null
        super.onDestroyView()
    }

    fun setHint(hint: CharSequence?) {
        this.hint = hint
        input?.hint = hint
    }

    fun setFilter(filter: AutocompleteFilter?) {
        this.filter = filter
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener?) {
        this.listener = listener
    }

    /**
     * This runs only when the button or the keyboard's search action is pressed, and it searches
     * the text typed into the box. A blank query does nothing and reaches neither listener method.
     * The library's fragment instead opens its own full-screen autocomplete screen on a tap and
     * suggests places from Google while the user types.
     */
    private fun search() {
        val query = input?.text?.toString()?.trim().orEmpty()
        if (query.isEmpty()) return
        val url = HttpUrl.get(BuildConfig.BASE_URL).newBuilder()
            .addPathSegments("places/search.php")
            .addQueryParameter("q", query)
        filter?.country?.let { url.addQueryParameter("country", it) }
        client.newCall(Request.Builder().url(url.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliverError(Status(CommonStatusCodes.NETWORK_ERROR, e.message))
            }

            override fun onResponse(call: Call, response: Response) {
                val places = try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP " + it.code())
                        parsePlaces(it.body()!!.string())
                    }
                } catch (e: Exception) {
                    deliverError(Status(CommonStatusCodes.ERROR, e.message))
                    return
                }
                mainHandler.post { if (isAdded) showMatches(places) }
            }
        })
    }

    private fun parsePlaces(body: String): List<Place> =
        JsonParser().parse(body).asJsonObject.getAsJsonArray("data").map {
            val item = it.asJsonObject
            Place(
                item.get("name").asString,
                item.get("address").asString,
                LatLng(item.get("latitude").asDouble, item.get("longitude").asDouble)
            )
        }

    private fun deliverError(status: Status) {
        mainHandler.post { if (isAdded) listener?.onError(status) }
    }

    private fun showMatches(places: List<Place>) {
        val box = input ?: return
        if (places.isEmpty()) return
        val popup = ListPopupWindow(activity)
        popup.anchorView = box
        popup.setAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1,
            places.map { "${it.name}, ${it.address}" }))
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            val place = places[position]
            box.setText(place.name)
            listener?.onPlaceSelected(place)
        }
        popup.show()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
