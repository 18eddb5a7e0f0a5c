// Stand-in for PlaceSelectionListener of Google Places compat (com.google.android.libraries:places-compat),
// which no package registry serves. Written from the app's calls: told the chosen place, or why a search failed.
package com.google.android.libraries.places.compat.ui

import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.compat.Place

interface PlaceSelectionListener {
    fun onPlaceSelected(place: Place?)

    fun onError(status: Status)
}
