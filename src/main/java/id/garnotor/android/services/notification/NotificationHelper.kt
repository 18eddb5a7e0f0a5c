/*
 * Builds and posts one notification from a caller-supplied title, text, optional image and tap
 * Intent. Each call wraps the Intent in a PendingIntent, configures a new builder, registers the
 * requested channel on Android O and later, then posts under the fixed id 0, so each call replaces
 * the previous notification from this helper.
 */
package id.garnotor.android.services.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import id.garnotor.android.R

class NotificationHelper(private val mContext: Context) {
    /**
     * Rebuilt on every createNotification call; only the latest builder is kept.
     */
    private var mBuilder: NotificationCompat.Builder? = null
    private var mNotificationManager: NotificationManager? = null

    fun createNotification(
        title: String,
        message: String,
        bitmap: Bitmap?,
        intent: Intent,
        notificationChannelId: String,
        notificationChannelName: String
    ) {

        // Adds the flag to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            mContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        mBuilder  = NotificationCompat.Builder(mContext, notificationChannelId)
                .setSmallIcon(R.drawable.ic_logo_white)?.setContentTitle(title)
            ?.setContentText(message)?.setAutoCancel(true)?.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            ?.setContentIntent(pendingIntent)
        // With a bitmap, the image becomes both the large icon and the expanded big-picture
        // content.
        if (bitmap != null) {
            mBuilder?.setLargeIcon(bitmap)
            mBuilder?.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        }

        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                notificationChannelId,
                notificationChannelName,
                importance
            )
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Values alternate wait and vibrate durations in milliseconds, starting with a wait.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            mBuilder?.setChannelId(notificationChannelId)
            // Creating a channel whose id already exists does not change its lights, vibration or
            // importance, so these settings apply only the first time an id is registered.
            mNotificationManager?.createNotificationChannel(notificationChannel)

        }
        mNotificationManager?.notify(0, mBuilder!!.build())
    }
}
