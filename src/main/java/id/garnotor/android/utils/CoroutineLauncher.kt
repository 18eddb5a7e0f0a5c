/*
 * A single process-wide slot for the MediaPlayer; it is plain, unsynchronised state and is lost
 * when the process ends.
 */
package id.garnotor.android.utils

import android.media.MediaPlayer

/**
 * Holds the one MediaPlayer that plays the incoming-order sound, so the screens that start it and
 * the screens that stop it share the same instance. Whoever stops it releases it and sets it back
 * to null.
 */
object CoroutineLauncher {
    var mediaPlayer: MediaPlayer? = null
}
