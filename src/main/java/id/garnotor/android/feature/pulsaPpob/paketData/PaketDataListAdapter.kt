/*
 * Reuses PulsaListAdapter's rows, binding and append behaviour unchanged, and adds only its own
 * name for the click callback type.
 */
package id.garnotor.android.feature.pulsaPpob.paketData

import id.garnotor.android.feature.pulsaPpob.pulsa.PulsaListAdapter

/**
 * List of data package products: the same rows as the airtime list.
 */
class PaketDataListAdapter : PulsaListAdapter() {

    interface ItemClickCallback : PulsaListAdapter.ItemClickCallback
}
