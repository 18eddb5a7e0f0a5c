/*
 * Event carrying one reload flag; equal flags make equal instances.
 */
package id.garnotor.android.events

data class onReloadTransaction(val isReload: Boolean)
