// Stand-in for Place of Google Places compat (com.google.android.libraries:places-compat), which no
// package registry serves. Written from the app's calls: a chosen place's name, address and position.
package com.google.android.libraries.places.compat

import com.google.android.gms.maps.model.LatLng

class Place(val name: CharSequence, val address: CharSequence, val latLng: LatLng)
