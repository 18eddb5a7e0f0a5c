// Stand-in for AutocompleteFilter of Google Places compat (com.google.android.libraries:places-compat),
// which no package registry serves. Written from the app's calls: it limits a place search to a country.
package com.google.android.libraries.places.compat

class AutocompleteFilter private constructor(val country: String?) {

    class Builder {
        private var country: String? = null

        /** [country] is a two-letter country code such as "ID". */
        fun setCountry(country: String?): Builder {
            this.country = country
            return this
        }

        fun build(): AutocompleteFilter = AutocompleteFilter(country)
    }
}
