/*
 * Event carrying one DialogModel selection, which may be null when nothing is chosen.
 */
package id.garnotor.android.events

import id.garnotor.android.models.DialogModel

data class onHistoryChangedStatus(val selected: DialogModel?)
